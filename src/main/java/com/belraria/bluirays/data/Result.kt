package com.belraria.bluirays.data

/**
 * A generic class that contains data and status about loading this data.
 */
sealed class Result<out T : Any> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
