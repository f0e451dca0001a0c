/*
 * Catalogue of result codes, each pairing a numeric value with a human-readable message. Constant
 * names end in their number; for example, NOT_FOUND_404 has the value 404.
 */
package com.orange.liveboxlib.domain.router.model

/**
 * The constants listed here are the only instances. Values above the usual HTTP statuses fall into
 * the prefix groups marked by the comments below.
 */
enum class ResponseCode private constructor(val value: Int, val message: String) {
    // Http responses
    SUCCESS_200(200, "Success."),
    CREATED_201(201, "Created."),
    ACCEPTED_202(202, "Accepted."),
    EXECUTED_204(204, "Executed."),
    BAD_REQUEST_400(400, "Wrong params or invalid request."),
    UNAUTHORIZED_401(401, "Not authorized, login required."),
    FORBIDDEN_403(403, "Forbidden request."),
    NOT_FOUND_404(404, "Not found."),
    CONFLICT_409(409, "Conflict."),
    LIMIT_EXCEEDED_410(410, "Limit Exceeded."),

    //LAN API prefix: 46x
    ADMIN_CONNECTION_LOST_461(461, "Invalid admin session, login required"),

    // Custom LAN API prefix: 47x
    EXECUTED_BUT_CONNECTION_LOST_471(471, "Executed but connection lost."),
    CANCELED_BY_USER_481(481, "Cancelled by user."),
    PERMISSION_REQUIRED_491(491, "Permission required."),

    //HAL API prefix: 50x
    INTERNAL_ERROR_500(500, "Internal error."),
    NOT_IMPLEMENTED_501(501, "Not implemented."),

    // Custom HAL API prefix: 52x
    HAL_ERROR_521(521, "HAL communication error")
}
