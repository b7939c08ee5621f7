package com.brilaria.sapling.bean

/**
 * Reply of `add_question`. No field of it is read; only success and the message matter.
 */
class QuestionAskBean
