/*
 * Each subclass supplies the object through which its calls reach the service.
 */
package gmsclient

abstract class BaseServiceClient {
    abstract fun getServiceProxy(): Any
}
