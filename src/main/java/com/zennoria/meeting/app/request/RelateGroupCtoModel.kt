/*
 * Holds a count together with an optional list of strings.
 */
package com.zennoria.meeting.app.request

data class RelateGroupCtoModel(val count: Int, val list: List<String>?)
