/*
 * The exception's message is the status code written in decimal, for example "17".
 */
package apierrors

class ServiceException(@JvmField val status: Status) : Exception(status.statusCode.toString())

class Status(@JvmField val statusCode: Int)
