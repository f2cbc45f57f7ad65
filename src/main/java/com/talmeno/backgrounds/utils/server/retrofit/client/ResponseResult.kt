package com.talmeno.backgrounds.utils.server.retrofit.client

interface ResponseResult<D, E> {
	fun success(data: D)
	fun failure(error: E)
}
