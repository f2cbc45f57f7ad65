/*
 * Groups paging, keyword, category and sort values; keyword and categoryId default to null.
 */
package com.talmeno.backgrounds.utils.server.retrofit.client

data class BaseQueries(
	val perpage: Int,
	val currentPage: Int,
	val keyword: String? = null,
	val categoryId: Long? = null,
	val sort: String,
	val order: String,
)
