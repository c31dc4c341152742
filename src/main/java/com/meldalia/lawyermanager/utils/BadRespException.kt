package com.meldalia.lawyermanager.utils

/**
 * A server answer with a non-zero code; the message is the server's msg.
 */
class BadRespException(msg: String?) : Exception(msg)
