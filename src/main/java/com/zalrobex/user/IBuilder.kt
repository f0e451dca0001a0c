/*
 * Contract for any object that assembles and returns a value of type T.
 */
package com.zalrobex.user

interface IBuilder<out T> {

    fun build(): T
}
