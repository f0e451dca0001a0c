/*
 * Plain result holder: success flag, numeric code and optional data, empty by default.
 */
package com.orange.liveboxlib.domain.router.model

class Response(var success: Boolean, var code: Int, var data: String = "")
