/*
 * Only holds a TaskScheduler, set at construction and never replaced.
 */
package httpconn

import httptasks.TaskScheduler

class ConnectionCache(@JvmField val scheduler: TaskScheduler)
