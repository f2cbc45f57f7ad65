/*
 * Lists the error and empty-result states as enum constants. Each one passes a string equal to its
 * own name, and the constructor parameter is not kept as a property.
 */
package com.talmeno.backgrounds.utils.server.retrofit.state

public enum class HandlingErrorsState(values: String) {
    NoInternetError("NoInternetError"),
    NoFavoritesError("NoFavoritesError"),
    FetchImagesError("FetchImagesError"),
    SearchEmpty("SearchEmpty"),
    FetchCategoriesError("FetchCategoriesError"),
    DatabaseError("DatabaseError"),
    ErrorAppExists("ErrorAppExists"),
    ParamRequiredError("ParamRequiredError"),
    ParamTokenRequiredError("ParamTokenRequiredError")
}
