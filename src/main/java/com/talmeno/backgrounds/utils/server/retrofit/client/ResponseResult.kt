/*
 * Callback pair that receives either nullable data or a nullable error; @UnsafeVariance lets the
 * out types appear as parameters.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

interface ResponseResult<out D, out E> {
	fun success(data: @UnsafeVariance D?)
	fun failure(error: @UnsafeVariance E?)
}
