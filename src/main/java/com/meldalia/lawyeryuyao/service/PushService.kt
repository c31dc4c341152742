/*
 * Declares a JPush JCommonService subclass with no added behavior.
 */
package com.meldalia.lawyeryuyao.service

import cn.jpush.android.service.JCommonService

class PushService: JCommonService()
