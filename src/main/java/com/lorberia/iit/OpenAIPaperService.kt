package com.lorberia.iit

/** The paper service under the name that PaperStreamingJob and the translation extension use. */
typealias OpenAIPaperService = GeminiPaperService
