/*
 * Holds three ready-made HTML pages, one per subject. Each is a dark-themed formula sheet whose
 * equations are written as TeX between dollar signs and typeset in the page by MathJax. All three
 * share the same head: a config script sets window.MathJax, then the async MathJax loader runs,
 * then the styles apply. Only the heading colour and the body content differ, so a change to the
 * head must be repeated in each string. Callers get each string as a finished document, since
 * nothing here assembles or alters it at runtime. The equations render only where JavaScript runs
 * and the loader can be fetched; otherwise the raw TeX stays visible as text.
 */
package com.lorberia.iit

/**
 * Because FormulaSeeds is an object, all three strings are built together the first time any of
 * them is read, and every later read returns the same String instances. Reading one sheet
 * therefore also pays for building the other two. Each value is a Kotlin raw string, so
 * backslashes stay literal. TeX commands such as \frac reach MathJax unchanged, and the '\\(' in
 * the config reaches JavaScript as a two-character escape that JavaScript reads as \( .
 */
object FormulaSeeds {
    /**
     * Every dollar sign is written as ${'$'} because, inside a Kotlin raw string, a bare $
     * followed by a letter or brace starts a template. For example, $v would try to insert a
     * variable named v, so new formulas must use the same form. The expression yields one literal
     * $, so ${'$'}v = u + at${'$'} reaches the page as $v = u + at$, and the inlineMath setting
     * marks that as inline maths. trimIndent drops the blank first and last lines. Since <!DOCTYPE
     * html> sits in column zero, the common indent is zero and no other indentation is removed.
     */
    val PHYSICS = """
<!DOCTYPE html>
<html>
<head>
    <meta name="viewport" content="width=device-width, initial-scale=1">
    <script>
        window.MathJax = {
          tex: {
            inlineMath: [['${'$'}', '${'$'}'], ['\\(', '\\)']]
          },
          svg: {
            fontCache: 'global'
          }
        };
    </script>
    <script id="MathJax-script" async src="https://cdn.jsdelivr.net/npm/mathjax@3/es5/tex-mml-chtml.js"></script>
    <style>
        body {
            font-family: Arial, sans-serif;
            background-color: #0B141A;
            color: #E9EDEF;
            padding: 16px;
            line-height: 1.6;
        }
        h2 { color: #FF6A00; border-bottom: 1px solid #2A3942; padding-bottom: 8px; }
        h3 { color: #8696A0; margin-top: 24px; }
        .formula-box { background-color: #1B2831; padding: 12px; border-radius: 8px; margin-bottom: 16px; overflow-x: auto;}
    </style>
</head>
<body>
    <h2>Physics Formula Sheet</h2>

    <h3>1. Kinematics</h3>
    <div class="formula-box">
        <p><b>Equations of Motion (Constant Acceleration):</b></p>
        <p>${'$'}v = u + at${'$'}</p>
        <p>${'$'}s = ut + \frac{1}{2}at^2${'$'}</p>
        <p>${'$'}v^2 = u^2 + 2as${'$'}</p>
        <p><b>Distance string in ${'$'}n^{th}${'$'} second:</b></p>
        <p>${'$'}S_n = u + \frac{a}{2}(2n - 1)${'$'}</p>
    </div>

    <h3>2. Laws of Motion & Friction</h3>
    <div class="formula-box">
         <p><b>Newton's Second Law:</b> ${'$'}\vec{F} = \frac{d\vec{p}}{dt} = m\vec{a}${'$'}</p>
         <p><b>Friction:</b> ${'$'}f_s \leq \mu_s N${'$'} , ${'$'}f_k = \mu_k N${'$'}</p>
         <p><b>Banking of road (without friction):</b> ${'$'}v = \sqrt{rg \tan{\theta}}${'$'}</p>
    </div>

    <h3>3. Work, Energy, and Power</h3>
    <div class="formula-box">
        <p><b>Work Done:</b> ${'$'}W = \vec{F} \cdot \vec{d} = Fd\cos{\theta} = \int_{x_1}^{x_2} F dx${'$'}</p>
        <p><b>Kinetic Energy:</b> ${'$'}K = \frac{1}{2}mv^2 = \frac{p^2}{2m}${'$'}</p>
        <p><b>Work-Energy Theorem:</b> ${'$'}W_{net} = \Delta K${'$'}</p>
        <p><b>Power:</b> ${'$'}P = \frac{dW}{dt} = \vec{F} \cdot \vec{v}${'$'}</p>
    </div>

    <h3>4. Center of Mass & Collisions</h3>
    <div class="formula-box">
         <p><b>Center of Mass:</b> ${'$'}\vec{r}_{cm} = \frac{\sum m_i \vec{r}_i}{\sum m_i}${'$'}</p>
         <p><b>Coefficient of Restitution:</b> ${'$'}e = \frac{v_2 - v_1}{u_1 - u_2}${'$'}</p>
         <ul>
            <li>Perfectly Elastic: ${'$'}e = 1${'$'}</li>
            <li>Perfectly Inelastic: ${'$'}e = 0${'$'}</li>
         </ul>
    </div>

    <h3>5. Rotational Dynamics</h3>
    <div class="formula-box">
        <p><b>Moment of Inertia:</b> ${'$'}I = \sum m_i r_i^2 = \int r^2 dm${'$'}</p>
        <p><b>Torque:</b> ${'$'}\vec{\tau} = \vec{r} \times \vec{F} = I\alpha${'$'}</p>
        <p><b>Angular Momentum:</b> ${'$'}\vec{L} = \vec{r} \times \vec{p} = I\omega${'$'}</p>
        <p><b>Conservation of Angular Momentum:</b> If ${'$'}\tau_{ext} = 0${'$'}, then ${'$'}I\omega = \text{constant}${'$'}</p>
        <p><b>Kinetic Energy (Rolling):</b> ${'$'}K = \frac{1}{2}mv_{cm}^2 + \frac{1}{2}I\omega^2${'$'}</p>
    </div>

    <h3>6. Gravitation</h3>
    <div class="formula-box">
         <p><b>Newton's Law:</b> ${'$'}F = \frac{GMm}{r^2}${'$'}</p>
         <p><b>Acceleration due to gravity:</b> ${'$'}g = \frac{GM}{R^2}${'$'}</p>
         <p><b>Variation of g with depth (d):</b> ${'$'}g' = g\left(1 - \frac{d}{R}\right)${'$'}</p>
         <p><b>Variation of g with height (h):</b> ${'$'}g' = g\left(1 - \frac{2h}{R}\right)${'$'} (for ${'$'}h \ll R${'$'})</p>
         <p><b>Escape Velocity:</b> ${'$'}v_e = \sqrt{\frac{2GM}{R}} = \sqrt{2gR}${'$'}</p>
         <p><b>Orbital Velocity:</b> ${'$'}v_o = \sqrt{\frac{GM}{r}}${'$'}</p>
    </div>

    <h3>7. Thermodynamics</h3>
    <div class="formula-box">
         <p><b>First Law:</b> ${'$'}\Delta Q = \Delta U + \Delta W${'$'}</p>
         <p><b>Work Done by a Gas:</b> ${'$'}W = \int P dV${'$'}</p>
         <p><b>Adiabatic Process:</b> ${'$'}PV^\gamma = \text{const}${'$'}, ${'$'}W = \frac{P_1V_1 - P_2V_2}{\gamma - 1}${'$'}</p>
         <p><b>Efficiency of Carnot Engine:</b> ${'$'}\eta = 1 - \frac{T_2}{T_1} = 1 - \frac{Q_2}{Q_1}${'$'}</p>
    </div>

    <h3>8. Waves & Sound</h3>
    <div class="formula-box">
        <p><b>Wave Equation:</b> ${'$'}y(x,t) = A\sin(\omega t - kx + \phi)${'$'}</p>
        <p><b>Velocity of wave:</b> ${'$'}v = \frac{\omega}{k} = f\lambda = \sqrt{\frac{T}{\mu}}${'$'} (for string)</p>
        <p><b>Velocity of sound (Newton-Laplace):</b> ${'$'}v = \sqrt{\frac{\gamma P}{\rho}} = \sqrt{\frac{\gamma RT}{M}}${'$'}</p>
        <p><b>Doppler Effect:</b> ${'$'}f' = f \left( \frac{v \pm v_o}{v \mp v_s} \right)${'$'}</p>
    </div>
    
    <h3>9. Electrostatics</h3>
    <div class="formula-box">
        <p><b>Coulomb's Law:</b> ${'$'}F = \frac{1}{4\pi\epsilon_0}\frac{q_1q_2}{r^2}${'$'}</p>
        <p><b>Electric Field:</b> ${'$'}E = \frac{F}{q} = \frac{1}{4\pi\epsilon_0}\frac{Q}{r^2}${'$'}</p>
        <p><b>Gauss's Law:</b> ${'$'}\oint \vec{E} \cdot d\vec{A} = \frac{q_{in}}{\epsilon_0}${'$'}</p>
        <p><b>Electric Potential:</b> ${'$'}V = \frac{1}{4\pi\epsilon_0}\frac{Q}{r}${'$'} , ${'$'}E = -\frac{dV}{dr}${'$'}</p>
        <p><b>Capacitance:</b> ${'$'}C = \frac{Q}{V}${'$'}, ${'$'}C = \frac{\epsilon_0 A}{d}${'$'} (Parallel plate)</p>
        <p><b>Energy stored:</b> ${'$'}U = \frac{1}{2}CV^2 = \frac{Q^2}{2C}${'$'}</p>
    </div>

    <h3>10. Current Electricity</h3>
    <div class="formula-box">
        <p><b>Ohm's Law:</b> ${'$'}V = IR${'$'}</p>
        <p><b>Drift Velocity:</b> ${'$'}v_d = \frac{eE}{m}\tau${'$'}, ${'$'}I = neAv_d${'$'}</p>
        <p><b>Resistivity:</b> ${'$'}R = \rho \frac{l}{A}${'$'}, ${'$'}\rho = \rho_0[1 + \alpha(T-T_0)]${'$'}</p>
        <p><b>Wheatstone Bridge:</b> ${'$'}\frac{P}{Q} = \frac{R}{S}${'$'} (Balanced)</p>
    </div>

    <h3>11. Magnetism</h3>
    <div class="formula-box">
        <p><b>Biot-Savart Law:</b> ${'$'}d\vec{B} = \frac{\mu_0 I}{4\pi} \frac{d\vec{l} \times \vec{r}}{r^3}${'$'}</p>
        <p><b>Magnetic Field (Infinite Wire):</b> ${'$'}B = \frac{\mu_0 I}{2\pi r}${'$'}</p>
        <p><b>Force on moving charge:</b> ${'$'}\vec{F} = q(\vec{v} \times \vec{B})${'$'}</p>
        <p><b>Lorentz Force:</b> ${'$'}\vec{F} = q(\vec{E} + \vec{v} \times \vec{B})${'$'}</p>
        <p><b>Ampere's Law:</b> ${'$'}\oint \vec{B} \cdot d\vec{l} = \mu_0 I_{in}${'$'}</p>
    </div>

    <h3>12. Electromagnetic Induction (EMI) & AC</h3>
    <div class="formula-box">
        <p><b>Faraday's Law:</b> ${'$'}e = -\frac{d\Phi_B}{dt}${'$'}</p>
        <p><b>Motional EMF:</b> ${'$'}e = Blv${'$'}</p>
        <p><b>Self Inductance:</b> ${'$'}e = -L\frac{dI}{dt}${'$'}, ${'$'}U = \frac{1}{2}LI^2${'$'}</p>
        <p><b>LCR Series Circuit (Resonance):</b> ${'$'}\omega_r = \frac{1}{\sqrt{LC}}${'$'}</p>
        <p><b>Impedance:</b> ${'$'}Z = \sqrt{R^2 + (X_L - X_C)^2}${'$'}</p>
    </div>

    <h3>13. Modern Physics</h3>
    <div class="formula-box">
         <p><b>Photoelectric Equation:</b> ${'$'}K_{max} = h\nu - \Phi = hc \left(\frac{1}{\lambda} - \frac{1}{\lambda_0}\right)${'$'}</p>
         <p><b>De Broglie Wavelength:</b> ${'$'}\lambda = \frac{h}{p} = \frac{h}{\sqrt{2mK}}${'$'}</p>
         <p><b>Bohr Model Radius:</b> ${'$'}r_n = \frac{n^2 h^2 \epsilon_0}{\pi m Z e^2} \approx 0.529 \frac{n^2}{Z} \text{ \AA}${'$'}</p>
         <p><b>Energy of electron:</b> ${'$'}E_n = -13.6 \frac{Z^2}{n^2} \text{ eV}${'$'}</p>
         <p><b>Radioactive Decay:</b> ${'$'}N(t) = N_0 e^{-\lambda t}${'$'}</p>
         <p><b>Half-life:</b> ${'$'}T_{1/2} = \frac{\ln 2}{\lambda} \approx \frac{0.693}{\lambda}${'$'}</p>
    </div>

    <br><br>
</body>
</html>
""".trimIndent()

    /**
     * The head matches the physics page apart from the green h2 colour, so the MathJax config and
     * styles here must be kept in step by hand. The TeX is parsed as HTML before MathJax sees it,
     * so characters that mean something to HTML matter. The \Delta G < 0 test works because a
     * space follows the less-than sign, whereas a less-than directly followed by a letter would be
     * taken as the start of a tag and break the formula. Every formula, even one alone in its
     * paragraph, uses the inline dollar delimiters, so none is typeset as a centred display
     * equation.
     */
    val CHEMISTRY = """
<!DOCTYPE html>
<html>
<head>
    <meta name="viewport" content="width=device-width, initial-scale=1">
    <script>
        window.MathJax = {
          tex: {
            inlineMath: [['${'$'}', '${'$'}'], ['\\(', '\\)']]
          },
          svg: {
            fontCache: 'global'
          }
        };
    </script>
    <script id="MathJax-script" async src="https://cdn.jsdelivr.net/npm/mathjax@3/es5/tex-mml-chtml.js"></script>
    <style>
        body {
            font-family: Arial, sans-serif;
            background-color: #0B141A;
            color: #E9EDEF;
            padding: 16px;
            line-height: 1.6;
        }
        h2 { color: #00C853; border-bottom: 1px solid #2A3942; padding-bottom: 8px; }
        h3 { color: #8696A0; margin-top: 24px; }
        .formula-box { background-color: #1B2831; padding: 12px; border-radius: 8px; margin-bottom: 16px; overflow-x: auto;}
    </style>
</head>
<body>
    <h2>Chemistry Formula Sheet</h2>

    <h3>1. Physical Chemistry Basics</h3>
    <div class="formula-box">
        <p><b>Mole Concept:</b> ${'$'}n = \frac{\text{Mass}}{\text{Molar Mass}} = \frac{N}{N_A} = \frac{V_{STP}}{22.4 \text{ L}}${'$'}</p>
        <p><b>Molarity (M):</b> ${'$'}M = \frac{\text{Moles of Solute}}{\text{Volume of Solution (L)}}${'$'}</p>
        <p><b>Molality (m):</b> ${'$'}m = \frac{\text{Moles of Solute}}{\text{Mass of Solvent (kg)}}${'$'}</p>
        <p><b>Mole Fraction (x):</b> ${'$'}x_A = \frac{n_A}{n_A + n_B}${'$'}</p>
    </div>

    <h3>2. States of Matter</h3>
    <div class="formula-box">
         <p><b>Ideal Gas Equation:</b> ${'$'}PV = nRT${'$'}</p>
         <p><b>Density of Gas:</b> ${'$'}d = \frac{PM}{RT}${'$'}</p>
         <p><b>Graham's Law of Diffusion:</b> ${'$'}\frac{r_1}{r_2} = \sqrt{\frac{d_2}{d_1}} = \sqrt{\frac{M_2}{M_1}}${'$'}</p>
         <p><b>Root Mean Square Velocity:</b> ${'$'}v_{rms} = \sqrt{\frac{3RT}{M}}${'$'}</p>
         <p><b>Average Velocity:</b> ${'$'}v_{avg} = \sqrt{\frac{8RT}{\pi M}}${'$'}</p>
         <p><b>Most Probable Velocity:</b> ${'$'}v_{mp} = \sqrt{\frac{2RT}{M}}${'$'}</p>
         <p><b>Van der Waals Equation:</b> ${'$'}\left(P + \frac{an^2}{V^2}\right)(V - nb) = nRT${'$'}</p>
    </div>

    <h3>3. Thermodynamics</h3>
    <div class="formula-box">
        <p><b>Enthalpy Change:</b> ${'$'}\Delta H = \Delta U + P\Delta V${'$'} (At constant P)</p>
        <p><b>Relationship (Ideal Gas):</b> ${'$'}\Delta H = \Delta U + \Delta n_g RT${'$'}</p>
        <p><b>Entropy Change:</b> ${'$'}\Delta S = \frac{q_{rev}}{T}${'$'}</p>
        <p><b>Gibbs Free Energy:</b> ${'$'}\Delta G = \Delta H - T\Delta S${'$'}</p>
        <p><b>Spontaneity Criteria:</b> If ${'$'}\Delta G < 0${'$'}, process is spontaneous.</p>
        <p><b>Standard Free Energy & K:</b> ${'$'}\Delta G^\circ = -RT \ln K_{eq} = -2.303 RT \log K_{eq}${'$'}</p>
    </div>

    <h3>4. Chemical Equilibrium</h3>
    <div class="formula-box">
         <p><b>Equilibrium Constant:</b> ${'$'}aA + bB \rightleftharpoons cC + dD${'$'}</p>
         <p>${'$'}K_c = \frac{[C]^c [D]^d}{[A]^a [B]^b}${'$'}</p>
         <p>${'$'}K_p = \frac{P_C^c P_D^d}{P_A^a P_B^b}${'$'}</p>
         <p><b>Relation between ${'$'}K_p${'$'} and ${'$'}K_c${'$'}:</b> ${'$'}K_p = K_c(RT)^{\Delta n_g}${'$'}</p>
         <p><b>pH of a Solution:</b> ${'$'}\text{pH} = -\log[H^+]${'$'}</p>
         <p><b>Buffer Solution (Henderson-Hasselbalch):</b></p>
         <p>Acidic: ${'$'}\text{pH} = \text{pK}_a + \log\frac{[\text{Salt}]}{[\text{Acid}]}${'$'}</p>
         <p>Basic: ${'$'}\text{pOH} = \text{pK}_b + \log\frac{[\text{Salt}]}{[\text{Base}]}${'$'}</p>
         <p><b>Solubility Product (Ksp):</b> For ${'$'}A_x B_y \rightleftharpoons xA^{y+} + yB^{x-}${'$'}</p>
         <p>${'$'}K_{sp} = [A^{y+}]^x [B^{x-}]^y = (xs)^x (ys)^y = x^x y^y s^{x+y}${'$'}</p>
    </div>

    <h3>5. Electrochemistry</h3>
    <div class="formula-box">
        <p><b>Standard Cell Potential:</b> ${'$'}E_{cell}^\circ = E_{cathode}^\circ - E_{anode}^\circ${'$'}</p>
        <p><b>Nernst Equation:</b> ${'$'}E_{cell} = E_{cell}^\circ - \frac{RT}{nF} \ln Q = E_{cell}^\circ - \frac{0.0591}{n} \log Q \text{ (at 298K)}${'$'}</p>
        <p><b>Free Energy & EMF:</b> ${'$'}\Delta G = -nFE_{cell}${'$'}</p>
        <p><b>Faraday's First Law:</b> ${'$'}W = ZIt = \frac{E}{96500}It${'$'}</p>
        <p><b>Kohlrausch's Law:</b> ${'$'}\Lambda_m^\infty(A_x B_y) = x\lambda_m^\infty(A^{y+}) + y\lambda_m^\infty(B^{x-})${'$'}</p>
    </div>

    <h3>6. Chemical Kinetics</h3>
    <div class="formula-box">
         <p><b>Rate of Reaction:</b> ${'$'}r = k[A]^x [B]^y${'$'} (Order = x + y)</p>
         <p><b>First Order Reaction:</b> ${'$'}k = \frac{2.303}{t} \log\frac{a}{a-x}${'$'}</p>
         <p><b>Half Life (1st Order):</b> ${'$'}t_{1/2} = \frac{0.693}{k}${'$'}</p>
         <p><b>Arrhenius Equation:</b> ${'$'}k = A e^{-E_a/RT}${'$'}</p>
         <p><b>Log Form:</b> ${'$'}\log \frac{k_2}{k_1} = \frac{E_a}{2.303 R} \left(\frac{T_2 - T_1}{T_1 T_2}\right)${'$'}</p>
    </div>
    
    <h3>7. Solid State & Solutions</h3>
    <div class="formula-box">
        <p><b>Density of Unit Cell:</b> ${'$'}d = \frac{Z \cdot M}{N_A \cdot a^3}${'$'}</p>
        <p><b>Raoult's Law:</b> ${'$'}P = P_A^\circ x_A + P_B^\circ x_B${'$'}</p>
        <p><b>Relative Lowering of Vapour Pressure:</b> ${'$'}\frac{P_A^\circ - P}{P_A^\circ} = x_B${'$'}</p>
        <p><b>Elevation in Boiling Point:</b> ${'$'}\Delta T_b = i \cdot K_b \cdot m${'$'}</p>
        <p><b>Depression in Freezing Point:</b> ${'$'}\Delta T_f = i \cdot K_f \cdot m${'$'}</p>
        <p><b>Osmotic Pressure:</b> ${'$'}\pi = i \cdot C \cdot R \cdot T${'$'}</p>
        <p><b>Van't Hoff Factor (i):</b> ${'$'}i = \frac{\text{Normal Molar Mass}}{\text{Observed Molar Mass}}${'$'}</p>
        <p>For dissociation: ${'$'}i = 1 + (n-1)\alpha${'$'}</p>
    </div>

    <br><br>
</body>
</html>
""".trimIndent()

    /**
     * Same head again, with a teal h2 colour. Long formulas, such as the distance between skew
     * lines, stay inside their .formula-box, whose overflow-x: auto lets them scroll sideways
     * instead of widening the page past the viewport set in the meta tag. Inside the TeX, \,
     * inserts a thin space before dx. Apostrophes such as (uv)' are read by MathJax as prime
     * marks. Absolute-value bars are plain | characters, which HTML leaves alone. The <br>
     * elements between groups add blank space only within a box and do not start a new one.
     */
    val MATHS = """
<!DOCTYPE html>
<html>
<head>
    <meta name="viewport" content="width=device-width, initial-scale=1">
    <script>
        window.MathJax = {
          tex: {
            inlineMath: [['${'$'}', '${'$'}'], ['\\(', '\\)']]
          },
          svg: {
            fontCache: 'global'
          }
        };
    </script>
    <script id="MathJax-script" async src="https://cdn.jsdelivr.net/npm/mathjax@3/es5/tex-mml-chtml.js"></script>
    <style>
        body {
            font-family: Arial, sans-serif;
            background-color: #0B141A;
            color: #E9EDEF;
            padding: 16px;
            line-height: 1.6;
        }
        h2 { color: #00BFA5; border-bottom: 1px solid #2A3942; padding-bottom: 8px; }
        h3 { color: #8696A0; margin-top: 24px; }
        .formula-box { background-color: #1B2831; padding: 12px; border-radius: 8px; margin-bottom: 16px; overflow-x: auto;}
    </style>
</head>
<body>
    <h2>Mathematics Formula Sheet</h2>

    <h3>1. Algebra</h3>
    <div class="formula-box">
        <p><b>Roots of Quadratic Equation (${'$'}ax^2 + bx + c = 0${'$'}):</b></p>
        <p>${'$'}x = \frac{-b \pm \sqrt{b^2 - 4ac}}{2a}${'$'}</p>
        <p>Sum of roots: ${'$'}\alpha + \beta = -\frac{b}{a}${'$'}</p>
        <p>Product of roots: ${'$'}\alpha\beta = \frac{c}{a}${'$'}</p>
        <br>
        <p><b>Arithmetic Progression (AP):</b></p>
        <p>${'$'}n^{th}${'$'} term: ${'$'}T_n = a + (n-1)d${'$'}</p>
        <p>Sum of n terms: ${'$'}S_n = \frac{n}{2}[2a + (n-1)d] = \frac{n}{2}(a + l)${'$'}</p>
        <br>
        <p><b>Geometric Progression (GP):</b></p>
        <p>${'$'}n^{th}${'$'} term: ${'$'}T_n = ar^{n-1}${'$'}</p>
        <p>Sum of n terms (${'$'}r \neq 1${'$'}): ${'$'}S_n = \frac{a(r^n - 1)}{r-1}${'$'}</p>
        <p>Sum to infinity (${'$'}|r| < 1${'$'}): ${'$'}S_\infty = \frac{a}{1-r}${'$'}</p>
    </div>

    <h3>2. Trigonometry</h3>
    <div class="formula-box">
         <p><b>Identities:</b></p>
         <p>${'$'}\sin^2\theta + \cos^2\theta = 1${'$'}</p>
         <p>${'$'}1 + \tan^2\theta = \sec^2\theta${'$'}</p>
         <p>${'$'}1 + \cot^2\theta = \csc^2\theta${'$'}</p>
         <br>
         <p><b>Compound Angles:</b></p>
         <p>${'$'}\sin(A \pm B) = \sin A\cos B \pm \cos A\sin B${'$'}</p>
         <p>${'$'}\cos(A \pm B) = \cos A\cos B \mp \sin A\sin B${'$'}</p>
         <p>${'$'}\tan(A \pm B) = \frac{\tan A \pm \tan B}{1 \mp \tan A\tan B}${'$'}</p>
         <br>
         <p><b>Multiple Angles:</b></p>
         <p>${'$'}\sin 2A = 2\sin A\cos A = \frac{2\tan A}{1+\tan^2 A}${'$'}</p>
         <p>${'$'}\cos 2A = \cos^2 A - \sin^2 A = 2\cos^2 A - 1 = 1 - 2\sin^2 A${'$'}</p>
         <p>${'$'}\tan 2A = \frac{2\tan A}{1-\tan^2 A}${'$'}</p>
         <br>
         <p><b>Sine & Cosine Rules:</b></p>
         <p>${'$'}\frac{a}{\sin A} = \frac{b}{\sin B} = \frac{c}{\sin C} = 2R${'$'}</p>
         <p>${'$'}\cos A = \frac{b^2 + c^2 - a^2}{2bc}${'$'}</p>
    </div>

    <h3>3. Coordinate Geometry (2D)</h3>
    <div class="formula-box">
        <p><b>Distance Formula:</b> ${'$'}d = \sqrt{(x_2-x_1)^2 + (y_2-y_1)^2}${'$'}</p>
        <p><b>Section Formula (Internal):</b> ${'$'}(x,y) = \left(\frac{mx_2+nx_1}{m+n}, \frac{my_2+ny_1}{m+n}\right)${'$'}</p>
        <p><b>Area of Triangle:</b> ${'$'}\frac{1}{2}|x_1(y_2-y_3) + x_2(y_3-y_1) + x_3(y_1-y_2)|${'$'}</p>
        <br>
        <p><b>Straight Line:</b></p>
        <p>Slope-intercept: ${'$'}y = mx + c${'$'}</p>
        <p>Point-slope: ${'$'}y - y_1 = m(x - x_1)${'$'}</p>
        <p>Distance of point ${'$'}(x_1, y_1)${'$'} from ${'$'}Ax+By+C=0${'$'}: ${'$'}D = \frac{|Ax_1 + By_1 + C|}{\sqrt{A^2 + B^2}}${'$'}</p>
        <br>
        <p><b>Circle:</b> ${'$'}(x-h)^2 + (y-k)^2 = r^2${'$'}</p>
        <p>General Eq: ${'$'}x^2 + y^2 + 2gx + 2fy + c = 0${'$'}</p>
        <p>Center: ${'$'}(-g, -f)${'$'}, Radius: ${'$'}\sqrt{g^2+f^2-c}${'$'}</p>
        <br>
        <p><b>Parabola (${'$'}y^2 = 4ax${'$'}):</b></p>
        <p>Focus: ${'$'}(a,0)${'$'}, Directrix: ${'$'}x = -a${'$'}</p>
        <p>Parametric eq: ${'$'}(at^2, 2at)${'$'}</p>
    </div>

    <h3>4. Differential Calculus</h3>
    <div class="formula-box">
         <p><b>Product Rule:</b> ${'$'}(uv)' = u'v + uv'${'$'}</p>
         <p><b>Quotient Rule:</b> ${'$'}\left(\frac{u}{v}\right)' = \frac{u'v - uv'}{v^2}${'$'}</p>
         <p><b>Chain Rule:</b> ${'$'}\frac{dy}{dx} = \frac{dy}{du} \cdot \frac{du}{dx}${'$'}</p>
         <br>
         <p><b>Standard Derivatives:</b></p>
         <p>${'$'}\frac{d}{dx} (x^n) = nx^{n-1}${'$'}</p>
         <p>${'$'}\frac{d}{dx} (e^x) = e^x${'$'}</p>
         <p>${'$'}\frac{d}{dx} (\ln x) = \frac{1}{x}${'$'}</p>
         <p>${'$'}\frac{d}{dx} (\sin x) = \cos x${'$'}</p>
         <p>${'$'}\frac{d}{dx} (\cos x) = -\sin x${'$'}</p>
         <p>${'$'}\frac{d}{dx} (\tan x) = \sec^2 x${'$'}</p>
         <p>${'$'}\frac{d}{dx} (\sin^{-1} x) = \frac{1}{\sqrt{1-x^2}}${'$'}</p>
         <p>${'$'}\frac{d}{dx} (\tan^{-1} x) = \frac{1}{1+x^2}${'$'}</p>
    </div>

    <h3>5. Integral Calculus</h3>
    <div class="formula-box">
        <p><b>Integration by Parts:</b> ${'$'}\int u v \,dx = u \int v \,dx - \int \left(u' \int v \,dx\right) dx${'$'} (ILATE rule)</p>
        <br>
        <p><b>Standard Integrals:</b></p>
        <p>${'$'}\int x^n \,dx = \frac{x^{n+1}}{n+1} + C${'$'} (${'$'}n \neq -1${'$'})</p>
        <p>${'$'}\int \frac{1}{x} \,dx = \ln|x| + C${'$'}</p>
        <p>${'$'}\int e^x \,dx = e^x + C${'$'}</p>
        <p>${'$'}\int \sin x \,dx = -\cos x + C${'$'}</p>
        <p>${'$'}\int \cos x \,dx = \sin x + C${'$'}</p>
        <p>${'$'}\int \frac{1}{x^2+a^2} \,dx = \frac{1}{a}\tan^{-1}\left(\frac{x}{a}\right) + C${'$'}</p>
        <p>${'$'}\int \frac{1}{\sqrt{a^2-x^2}} \,dx = \sin^{-1}\left(\frac{x}{a}\right) + C${'$'}</p>
        <br>
        <p><b>Definite Integral Properties:</b></p>
        <p>${'$'}\int_a^b f(x) \,dx = \int_a^b f(a+b-x) \,dx${'$'}</p>
        <p>${'$'}\int_0^a f(x) \,dx = \int_0^a f(a-x) \,dx${'$'}</p>
        <p>${'$'}\int_{-a}^a f(x) \,dx = 0${'$'} if ${'$'}f(x)${'$'} is odd.</p>
        <p>${'$'}\int_{-a}^a f(x) \,dx = 2\int_0^a f(x) \,dx${'$'} if ${'$'}f(x)${'$'} is even.</p>
    </div>

    <h3>6. Vectors and 3D Geometry</h3>
    <div class="formula-box">
         <p><b>Dot Product:</b> ${'$'}\vec{a} \cdot \vec{b} = |\vec{a}| |\vec{b}| \cos\theta${'$'}</p>
         <p><b>Cross Product:</b> ${'$'}|\vec{a} \times \vec{b}| = |\vec{a}| |\vec{b}| \sin\theta${'$'}</p>
         <p><b>Distance between skew lines:</b> ${'$'}d = \left| \frac{(\vec{a}_2 - \vec{a}_1) \cdot (\vec{b}_1 \times \vec{b}_2)}{|\vec{b}_1 \times \vec{b}_2|} \right|${'$'}</p>
         <p><b>Equation of a plane:</b> ${'$'}\vec{r} \cdot \hat{n} = d${'$'} (Normal form)</p>
    </div>

    <br><br>
</body>
</html>
""".trimIndent()
}
