/*
 * Enum pairing each of two unit kinds with its java TimeUnit.
 */
package app.thread

import java.util.concurrent.TimeUnit

// TimeSpan 编码中使用的时间单位
enum class TimeUnitKind(val timeUnit: TimeUnit) {
    NANOSECONDS(TimeUnit.NANOSECONDS),
    MILLISECONDS(TimeUnit.MILLISECONDS)
}
