package com.meldalia.lawyeryuyao.url

object WebUrls {
    val isDebug by WebUrlConstants::isDebug

    val accidentUrl by WebUrlConstants::accidentUrl

    val intelligentDocumentUrl by WebUrlConstants::intelligentDocumentUrl

    val lawRuleIndexUrl by WebUrlConstants::lawRuleIndexUrl
}
