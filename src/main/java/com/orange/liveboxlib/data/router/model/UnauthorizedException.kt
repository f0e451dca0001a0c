/*
 * Exception whose message is the UNAUTHORIZED_ERROR constant from VersionRouterUtil.
 */
package com.orange.liveboxlib.data.router.model

import com.orange.liveboxlib.data.util.version.VersionRouterUtil

class UnauthorizedException : Exception(VersionRouterUtil.UNAUTHORIZED_ERROR)
