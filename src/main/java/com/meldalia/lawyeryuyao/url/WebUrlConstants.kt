package com.meldalia.lawyeryuyao.url

internal object WebUrlConstants {
    val isDebug: Boolean = false

    private val baseUrl = if (isDebug) "http://webapp-dev.example" else "http://webapp.example"

    val intelligentDocumentUrl = "$baseUrl/#/intelligentDocument"

    val lawRuleIndexUrl = "$baseUrl/#/lawRuleIndex"

    //就医理赔url
    val accidentUrl = "$baseUrl/#/accident"
}
