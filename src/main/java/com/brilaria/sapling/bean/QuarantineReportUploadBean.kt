package com.brilaria.sapling.bean

/**
 * Reply of `upload_report`. No field of it is read; only success matters.
 */
class QuarantineReportUploadBean
