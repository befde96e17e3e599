package unnamed

/**
 * A failed request: code is the HTTP status (or the envelope code, or -100 without HTTP), body the
 * HTTP error body as text (e.g. the 402 JSON `{"code":402111}`).
 */
class ApiError(override val message: String, val code: Int, val body: String? = null) : Exception(message)
