/*
 * Body type for API calls whose reply carries no data.
 */
package com.zalrobex.user.domain.api.model

class EmptyDataResponse
