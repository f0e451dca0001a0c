package com.vicpin.extrasprocessor.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Marks a field to be injected from an Intent extra.
 *
 * @param optional whether the extra is optional.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD)
annotation class InjectExtra(val optional: Boolean = false)
