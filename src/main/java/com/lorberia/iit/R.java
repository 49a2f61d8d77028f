package com.lorberia.iit;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int item_animation_fall_down = 0x7f01001d;

    public static int layout_animation_fall_down = 0x7f01001e;
  }

  public static final class animator {
    private animator() {}

    public static int button_scale_anim = 0x7f020000;
  }

  public static final class color {
    private color() {}

    public static int accent = 0x7f050019;

    public static int accent_green = 0x7f05001a;

    public static int background_card = 0x7f05001f;

    public static int background_dark = 0x7f050020;

    public static int badge_bronze = 0x7f050025;

    public static int badge_diamond = 0x7f050026;

    public static int badge_gold = 0x7f050027;

    public static int badge_silver = 0x7f050028;

    public static int black = 0x7f050029;

    public static int bottom_nav_color = 0x7f05002a;

    public static int bronze = 0x7f050031;

    public static int bubble_ai = 0x7f050036;

    public static int bubble_user = 0x7f050037;

    public static int chance_high = 0x7f050040;

    public static int chance_low = 0x7f050041;

    public static int chance_medium = 0x7f050042;

    public static int chat_bg = 0x7f050043;

    public static int chat_input_bg = 0x7f050044;

    public static int chat_send = 0x7f050045;

    public static int correct_answer = 0x7f050051;

    public static int divider = 0x7f05007c;

    public static int error = 0x7f05007d;

    public static int glass_card_bg = 0x7f050082;

    public static int gold = 0x7f050083;

    public static int gradient_center = 0x7f050084;

    public static int gradient_end = 0x7f050085;

    public static int gradient_start = 0x7f050086;

    public static int home_bg = 0x7f050089;

    public static int home_card_bg = 0x7f05008a;

    public static int home_divider = 0x7f05008b;

    public static int home_header = 0x7f05008c;

    public static int home_text_primary = 0x7f05008d;

    public static int home_text_secondary = 0x7f05008e;

    public static int nav_active = 0x7f05031a;

    public static int nav_bg = 0x7f05031b;

    public static int nav_inactive = 0x7f05031c;

    public static int nav_indicator = 0x7f05031d;

    public static int neon_blue = 0x7f05031e;

    public static int neon_purple = 0x7f05031f;

    public static int oled_black = 0x7f050322;

    public static int on_background = 0x7f050323;

    public static int on_primary = 0x7f050324;

    public static int on_secondary = 0x7f050325;

    public static int on_surface = 0x7f050326;

    public static int option_default = 0x7f050327;

    public static int option_selected = 0x7f050328;

    public static int primary = 0x7f050329;

    public static int primary_dark = 0x7f05032a;

    public static int primary_variant = 0x7f050333;

    public static int progress_bg = 0x7f050334;

    public static int progress_track = 0x7f050335;

    public static int secondary = 0x7f050338;

    public static int secondary_variant = 0x7f05033d;

    public static int shimmer = 0x7f05033e;

    public static int silver = 0x7f05033f;

    public static int skeleton_shimmer_base = 0x7f050340;

    public static int skeleton_shimmer_highlight = 0x7f050341;

    public static int streak_bg = 0x7f050342;

    public static int streak_fire = 0x7f050343;

    public static int success = 0x7f050344;

    public static int surface = 0x7f050345;

    public static int surface_dark = 0x7f050346;

    public static int surface_variant = 0x7f050347;

    public static int text_hint = 0x7f05034e;

    public static int text_primary = 0x7f05034f;

    public static int text_secondary = 0x7f050350;

    public static int transparent = 0x7f050353;

    public static int wa_bg = 0x7f050354;

    public static int wa_bubble_white = 0x7f050355;

    public static int wa_header = 0x7f050356;

    public static int wa_header_dark = 0x7f050357;

    public static int wa_input_bar = 0x7f050358;

    public static int wa_input_bg = 0x7f050359;

    public static int wa_light_green = 0x7f05035a;

    public static int wa_send = 0x7f05035b;

    public static int wa_text_dark = 0x7f05035c;

    public static int wa_text_secondary = 0x7f05035d;

    public static int wa_timestamp = 0x7f05035e;

    public static int warning = 0x7f05035f;

    public static int white = 0x7f050360;

    public static int wrong_answer = 0x7f050361;
  }

  public static final class drawable {
    private drawable() {}

    public static int badge_background = 0x7f070079;

    public static int bg_auth = 0x7f07007a;

    public static int bg_bubble_assistant = 0x7f07007b;

    public static int bg_bubble_user = 0x7f07007c;

    public static int bg_chat = 0x7f07007d;

    public static int bg_chat_input = 0x7f07007e;

    public static int bg_dashboard = 0x7f07007f;

    public static int bg_dialog_rounded = 0x7f070080;

    public static int bg_glass_card = 0x7f070081;

    public static int bg_leaderboard = 0x7f070082;

    public static int bg_splash = 0x7f070083;

    public static int bg_test = 0x7f070084;

    public static int circle_background = 0x7f07008d;

    public static int custom_checkbox_circle = 0x7f0700a1;

    public static int dialog_background = 0x7f0700a7;

    public static int divider_line = 0x7f0700a8;

    public static int glow_ring = 0x7f0700a9;

    public static int ic_ach_atom = 0x7f0700ac;

    public static int ic_ach_books = 0x7f0700ad;

    public static int ic_ach_brain = 0x7f0700ae;

    public static int ic_ach_crown = 0x7f0700af;

    public static int ic_ach_diamond = 0x7f0700b0;

    public static int ic_ach_first_step = 0x7f0700b1;

    public static int ic_ach_flask = 0x7f0700b2;

    public static int ic_ach_helmet = 0x7f0700b3;

    public static int ic_ach_owl = 0x7f0700b4;

    public static int ic_ach_phoenix = 0x7f0700b5;

    public static int ic_ach_pi = 0x7f0700b6;

    public static int ic_ach_planet = 0x7f0700b7;

    public static int ic_ach_rocket = 0x7f0700b8;

    public static int ic_ach_scroll = 0x7f0700b9;

    public static int ic_ach_shield = 0x7f0700ba;

    public static int ic_ach_spark = 0x7f0700bb;

    public static int ic_ach_star_burst = 0x7f0700bc;

    public static int ic_ach_sunrise = 0x7f0700bd;

    public static int ic_ach_sword = 0x7f0700be;

    public static int ic_ach_trophy = 0x7f0700bf;

    public static int ic_arrow_back = 0x7f0700c0;

    public static int ic_arrow_left = 0x7f0700c2;

    public static int ic_arrow_right = 0x7f0700c3;

    public static int ic_back = 0x7f0700c4;

    public static int ic_bell = 0x7f0700c5;

    public static int ic_bookmark = 0x7f0700c6;

    public static int ic_chart = 0x7f0700cd;

    public static int ic_chat = 0x7f0700ce;

    public static int ic_check_circle_green = 0x7f0700cf;

    public static int ic_circle_outline_gray = 0x7f0700d0;

    public static int ic_edit = 0x7f0700d3;

    public static int ic_email = 0x7f0700d4;

    public static int ic_fire = 0x7f0700d5;

    public static int ic_heart_large = 0x7f0700d6;

    public static int ic_home = 0x7f0700d7;

    public static int ic_launcher_foreground = 0x7f0700d9;

    public static int ic_lock = 0x7f0700da;

    public static int ic_logout = 0x7f0700db;

    public static int ic_person = 0x7f0700e6;

    public static int ic_person_circle = 0x7f0700e7;

    public static int ic_profile = 0x7f0700e8;

    public static int ic_rocket = 0x7f0700e9;

    public static int ic_send = 0x7f0700eb;

    public static int ic_settings = 0x7f0700ec;

    public static int ic_share = 0x7f0700ed;

    public static int ic_star = 0x7f0700ee;

    public static int ic_tasks = 0x7f0700ef;

    public static int ic_test = 0x7f0700f0;

    public static int ic_timer = 0x7f0700f1;

    public static int ic_trophy = 0x7f0700f2;

    public static int option_circle = 0x7f07013b;

    public static int progress_bar_chances = 0x7f07013c;

    public static int rank_circle = 0x7f07013d;

    public static int rounded_bg_surface = 0x7f07013e;
  }

  public static final class id {
    private id() {}

    public static int achievementCount = 0x7f080030;

    public static int achievementIcon = 0x7f080031;

    public static int achievementTitle = 0x7f080032;

    public static int achievementsCard = 0x7f080033;

    public static int achievementsRecycler = 0x7f080034;

    public static int advancedPaperCard = 0x7f08004e;

    public static int announcementImage = 0x7f080056;

    public static int assistantBubble = 0x7f08005b;

    public static int assistantText = 0x7f08005c;

    public static int assistantTime = 0x7f08005d;

    public static int backButton = 0x7f080064;

    public static int bodyText = 0x7f08006b;

    public static int bookmarkButton = 0x7f08006c;

    public static int bookmarkCount = 0x7f08006d;

    public static int bookmarksCard = 0x7f08006e;

    public static int bottomNav = 0x7f080070;

    public static int btnBack = 0x7f08007b;

    public static int btnContinue = 0x7f08007c;

    public static int btnMaintenanceOk = 0x7f08007d;

    public static int btnUpdateNow = 0x7f08007e;

    public static int btnViewPdf = 0x7f08007f;

    public static int cardAchievements = 0x7f080084;

    public static int cardFormula = 0x7f080085;

    public static int cardLeaderboard = 0x7f080086;

    public static int cardQuickTest = 0x7f080087;

    public static int cardSchedule = 0x7f080088;

    public static int cardTestItem = 0x7f080089;

    public static int chancesText = 0x7f080093;

    public static int chapterProgress = 0x7f080094;

    public static int chapterSubtitle = 0x7f080095;

    public static int chapterTitle = 0x7f080096;

    public static int chatRecycler = 0x7f080097;

    public static int chemPercent = 0x7f08009a;

    public static int chemProgress = 0x7f08009b;

    public static int clearButton = 0x7f08009e;

    public static int closeButton = 0x7f0800a3;

    public static int confirmPasswordInput = 0x7f0800a7;

    public static int confirmPasswordLayout = 0x7f0800a8;

    public static int currentScheduleCard = 0x7f0800b4;

    public static int currentTimeText = 0x7f0800b6;

    public static int dailyChallengeCard = 0x7f0800ba;

    public static int dailyPaperCard = 0x7f0800bb;

    public static int dailyPaperStatus = 0x7f0800bc;

    public static int dateText = 0x7f0800be;

    public static int detailSubtitle = 0x7f0800cb;

    public static int detailTitle = 0x7f0800cc;

    public static int detailToolbar = 0x7f0800cd;

    public static int editAvatarButton = 0x7f0800e5;

    public static int editProfileButton = 0x7f0800e6;

    public static int emailInput = 0x7f0800ea;

    public static int emailLayout = 0x7f0800eb;

    public static int emptyState = 0x7f0800ed;

    public static int feedbackInput = 0x7f0800f7;

    public static int feedbackOption = 0x7f0800f8;

    public static int feedbackText = 0x7f0800f9;

    public static int firstName = 0x7f0800fe;

    public static int firstScore = 0x7f0800ff;

    public static int formulaContentText = 0x7f080109;

    public static int formulaSheetOption = 0x7f08010a;

    public static int formulaTitleText = 0x7f08010b;

    public static int formulaWebView = 0x7f08010c;

    public static int fragmentContainer = 0x7f08010d;

    public static int generateTasksButton = 0x7f080111;

    public static int glowRing = 0x7f080115;

    public static int homeRecyclerView = 0x7f080122;

    public static int imgMaintenance = 0x7f08012c;

    public static int imgUpdate = 0x7f08012d;

    public static int iqScoreText = 0x7f080134;

    public static int ivHeartAnim = 0x7f080137;

    public static int jeeCountdownText = 0x7f080138;

    public static int languageText = 0x7f08013c;

    public static int leaderboardRecycler = 0x7f08013e;

    public static int levelUpEmoji = 0x7f080143;

    public static int levelUpMessage = 0x7f080144;

    public static int levelUpTitle = 0x7f080145;

    public static int loadingBar = 0x7f08014c;

    public static int loadingContainer = 0x7f08014d;

    public static int loadingProgress = 0x7f08014e;

    public static int loadingText = 0x7f08014f;

    public static int lockOverlay = 0x7f080150;

    public static int loginButton = 0x7f080151;

    public static int loginLink = 0x7f080152;

    public static int loginProgress = 0x7f080153;

    public static int logoIcon = 0x7f080154;

    public static int logoutOption = 0x7f080155;

    public static int mathPercent = 0x7f080170;

    public static int mathProgress = 0x7f080171;

    public static int messageInput = 0x7f080174;

    public static int missionCard = 0x7f080177;

    public static int nameInput = 0x7f080197;

    public static int nameLayout = 0x7f080198;

    public static int nameText = 0x7f080199;

    public static int nav_chat = 0x7f08019a;

    public static int nav_home = 0x7f08019b;

    public static int nav_profile = 0x7f08019c;

    public static int nav_tasks = 0x7f08019d;

    public static int nav_tests = 0x7f08019e;

    public static int nextButton = 0x7f0801a9;

    public static int noTasksContainer = 0x7f0801ac;

    public static int noTestsText = 0x7f0801ad;

    public static int notifBadge = 0x7f0801b1;

    public static int notifButton = 0x7f0801b2;

    public static int notificationRecycler = 0x7f0801b3;

    public static int option1 = 0x7f0801c8;

    public static int option2 = 0x7f0801c9;

    public static int option3 = 0x7f0801ca;

    public static int option4 = 0x7f0801cb;

    public static int optionA = 0x7f0801cc;

    public static int optionAText = 0x7f0801cd;

    public static int optionB = 0x7f0801ce;

    public static int optionBText = 0x7f0801cf;

    public static int optionC = 0x7f0801d0;

    public static int optionCText = 0x7f0801d1;

    public static int optionD = 0x7f0801d2;

    public static int optionDText = 0x7f0801d3;

    public static int optionsContainer = 0x7f0801d4;

    public static int paperProgress = 0x7f0801d9;

    public static int paperTitle = 0x7f0801da;

    public static int particleView = 0x7f0801e0;

    public static int passwordInput = 0x7f0801e1;

    public static int passwordLayout = 0x7f0801e2;

    public static int physicsPercent = 0x7f0801e8;

    public static int physicsProgress = 0x7f0801e9;

    public static int podiumContainer = 0x7f0801eb;

    public static int premiumTabLayout = 0x7f0801ee;

    public static int prevButton = 0x7f0801f0;

    public static int profileAvatar = 0x7f0801f1;

    public static int profileEmail = 0x7f0801f2;

    public static int profileName = 0x7f0801f3;

    public static int progressBar = 0x7f0801f4;

    public static int progressGraph = 0x7f0801f5;

    public static int promoViewPager = 0x7f0801f8;

    public static int questionCard = 0x7f0801f9;

    public static int questionCounter = 0x7f0801fa;

    public static int questionScroll = 0x7f0801fb;

    public static int questionText = 0x7f0801fc;

    public static int quickTestCard = 0x7f0801fd;

    public static int rankBadgeIcon = 0x7f080200;

    public static int rankBadgeText = 0x7f080201;

    public static int rankText = 0x7f080202;

    public static int ratingBar = 0x7f080203;

    public static int recyclerViewChapters = 0x7f080206;

    public static int retryBanner = 0x7f080209;

    public static int saveButton = 0x7f080213;

    public static int saveProgress = 0x7f080214;

    public static int saveScheduleButton = 0x7f080215;

    public static int scoreLabel = 0x7f08021a;

    public static int scoreText = 0x7f08021b;

    public static int secondName = 0x7f08022c;

    public static int secondScore = 0x7f08022d;

    public static int sendButton = 0x7f080231;

    public static int senderLabel = 0x7f080232;

    public static int settingsButton = 0x7f080233;

    public static int settingsOption = 0x7f080234;

    public static int shareAppOption = 0x7f080235;

    public static int shimmerViewContainer = 0x7f080238;

    public static int signupButton = 0x7f08023d;

    public static int signupLink = 0x7f08023e;

    public static int signupProgress = 0x7f08023f;

    public static int statAvgScore = 0x7f08025a;

    public static int statStreak = 0x7f08025b;

    public static int statTestsTaken = 0x7f08025c;

    public static int statusText = 0x7f08025f;

    public static int streakText = 0x7f080261;

    public static int studyPetCard = 0x7f080263;

    public static int studyPetEmoji = 0x7f080264;

    public static int studyPetMessage = 0x7f080265;

    public static int studyTimerOption = 0x7f080266;

    public static int subjectBadge = 0x7f080267;

    public static int submitFeedbackButton = 0x7f080269;

    public static int swipeRefreshLayout = 0x7f08026c;

    public static int tabLayout = 0x7f08026d;

    public static int tabWarningText = 0x7f08026f;

    public static int tagline = 0x7f08027d;

    public static int takeTestButton = 0x7f08027e;

    public static int taskCheckbox = 0x7f08027f;

    public static int taskDate = 0x7f080280;

    public static int taskDescription = 0x7f080281;

    public static int taskDuration = 0x7f080282;

    public static int taskIcon = 0x7f080283;

    public static int taskLoadingContainer = 0x7f080284;

    public static int taskLoadingText = 0x7f080285;

    public static int taskProgressBar = 0x7f080286;

    public static int taskProgressText = 0x7f080287;

    public static int taskTitle = 0x7f080288;

    public static int tasksRecycler = 0x7f080289;

    public static int testCardBackground = 0x7f08028a;

    public static int testHistoryButton = 0x7f08028b;

    public static int testHistoryDate = 0x7f08028c;

    public static int testHistoryPercent = 0x7f08028d;

    public static int testHistoryRecycler = 0x7f08028e;

    public static int testHistoryScore = 0x7f08028f;

    public static int testHistoryType = 0x7f080290;

    public static int testSubtitle1 = 0x7f080291;

    public static int testSubtitle2 = 0x7f080292;

    public static int testTitleMiddle1 = 0x7f080293;

    public static int testTitleMiddle2 = 0x7f080294;

    public static int testTitleTop = 0x7f080295;

    public static int testTypeSpinner = 0x7f080296;

    public static int testsRecyclerView = 0x7f080297;

    public static int thirdName = 0x7f0802a8;

    public static int thirdScore = 0x7f0802a9;

    public static int timePicker = 0x7f0802ab;

    public static int timeText = 0x7f0802ac;

    public static int timerText = 0x7f0802ad;

    public static int titleMission = 0x7f0802b0;

    public static int titleText = 0x7f0802b1;

    public static int tvMaintenanceMessage = 0x7f0802c0;

    public static int tvUpdateMessage = 0x7f0802c1;

    public static int unreadDot = 0x7f0802c5;

    public static int userAirCard = 0x7f0802c8;

    public static int userAirText = 0x7f0802c9;

    public static int userBubble = 0x7f0802ca;

    public static int userText = 0x7f0802cb;

    public static int userTime = 0x7f0802cc;

    public static int welcomeText = 0x7f0802d6;
  }

  public static final class layout {
    private layout() {}

    public static int activity_achievements = 0x7f0b001c;

    public static int activity_announcement = 0x7f0b001d;

    public static int activity_chapter_detail = 0x7f0b001e;

    public static int activity_daily_paper = 0x7f0b001f;

    public static int activity_feedback = 0x7f0b0020;

    public static int activity_formula_sheet = 0x7f0b0021;

    public static int activity_iit_baba = 0x7f0b0022;

    public static int activity_increase_iq = 0x7f0b0023;

    public static int activity_intro = 0x7f0b0024;

    public static int activity_leaderboard = 0x7f0b0025;

    public static int activity_login = 0x7f0b0026;

    public static int activity_main = 0x7f0b0027;

    public static int activity_notification_history = 0x7f0b0028;

    public static int activity_premium_dashboard = 0x7f0b0029;

    public static int activity_profile_setup = 0x7f0b002a;

    public static int activity_schedule = 0x7f0b002b;

    public static int activity_signup = 0x7f0b002c;

    public static int dialog_level_up = 0x7f0b003f;

    public static int dialog_maintenance = 0x7f0b0040;

    public static int dialog_promo_image = 0x7f0b0041;

    public static int dialog_update = 0x7f0b0042;

    public static int fragment_chat = 0x7f0b0043;

    public static int fragment_daily_tasks = 0x7f0b0044;

    public static int fragment_home = 0x7f0b0045;

    public static int fragment_profile = 0x7f0b0046;

    public static int fragment_tests = 0x7f0b0047;

    public static int item_achievement = 0x7f0b004a;

    public static int item_chapter_card = 0x7f0b004b;

    public static int item_chat_message = 0x7f0b004c;

    public static int item_daily_task = 0x7f0b004d;

    public static int item_feed_categories = 0x7f0b004e;

    public static int item_feed_formula = 0x7f0b004f;

    public static int item_feed_header = 0x7f0b0050;

    public static int item_feed_stats = 0x7f0b0051;

    public static int item_feed_study_pet = 0x7f0b0052;

    public static int item_feed_tests = 0x7f0b0053;

    public static int item_leaderboard = 0x7f0b0054;

    public static int item_notification = 0x7f0b0055;

    public static int item_single_test_book = 0x7f0b0056;

    public static int item_skeleton_chapter = 0x7f0b0057;

    public static int item_skeleton_feed = 0x7f0b0058;

    public static int item_test_history = 0x7f0b0059;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 0x7f0d0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_round = 0x7f0e0001;
  }

  public static final class string {
    private string() {}

    public static int already_attempted = 0x7f11001b;

    public static int app_name = 0x7f11001f;

    public static int confirm_password = 0x7f110044;

    public static int create_account = 0x7f110046;

    public static int daily_paper = 0x7f110047;

    public static int email = 0x7f110048;

    public static int enter_name = 0x7f110049;

    public static int finish = 0x7f110053;

    public static int gcm_defaultSenderId = 0x7f110054;

    public static int google_api_key = 0x7f110055;

    public static int google_app_id = 0x7f110056;

    public static int google_crash_reporting_api_key = 0x7f110057;

    public static int google_storage_bucket = 0x7f110058;

    public static int have_account = 0x7f110059;

    public static int home = 0x7f11005b;

    public static int leaderboard = 0x7f11005e;

    public static int loading_paper = 0x7f11005f;

    public static int login = 0x7f110060;

    public static int logout = 0x7f110061;

    public static int next = 0x7f1100c6;

    public static int no_account = 0x7f1100c7;

    public static int notification_channel_desc = 0x7f1100c8;

    public static int notification_channel_name = 0x7f1100c9;

    public static int paper_ready = 0x7f1100ca;

    public static int password = 0x7f1100cb;

    public static int previous = 0x7f1100d1;

    public static int profile = 0x7f1100d2;

    public static int project_id = 0x7f1100d3;

    public static int rank = 0x7f1100d4;

    public static int retry_note = 0x7f1100d5;

    public static int save = 0x7f1100d6;

    public static int schedule = 0x7f1100d7;

    public static int score = 0x7f1100d8;

    public static int set_study_time = 0x7f1100dd;

    public static int signup = 0x7f1100e0;

    public static int study_reminder = 0x7f1100e2;

    public static int submit = 0x7f1100e3;

    public static int time_to_study = 0x7f1100e4;

    public static int welcome_back = 0x7f1100e5;
  }

  public static final class style {
    private style() {}

    public static int BottomNavStyle = 0x7f12011f;

    public static int CardStyle = 0x7f120120;

    public static int InputField = 0x7f120124;

    public static int NavIndicator = 0x7f120139;

    public static int PremiumButton = 0x7f120148;

    public static int PremiumButtonGreen = 0x7f120149;

    public static int PremiumButtonSecondary = 0x7f12014a;

    public static int Theme_MissionIIT = 0x7f120279;

    public static int Theme_MissionIIT_Splash = 0x7f12027a;
  }
}
