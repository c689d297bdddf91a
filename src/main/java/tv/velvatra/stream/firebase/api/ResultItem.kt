package tv.velvatra.stream.firebase.api

/**
 * The state of one repository request as it is emitted to the callers: loading, the data, a
 * failure with one of the codes of [NetworkConsts], or no network.
 */
sealed class ResultItem<out T> {

    /**
     * The failure's message; null for every other state.
     */
    open val errorMessage: String?
        get() = null

    data class Success<out T>(val data: T?) : ResultItem<T>()

    data class Failure<out T>(val underlyingErrorCode: Int, override val errorMessage: String?) : ResultItem<T>()

    class Loading : ResultItem<Nothing>()

    object NetworkError : ResultItem<Nothing>()
}
