/*
 * Declares an abstract comparable time span whose companion decodes a packed Long into
 * milliseconds: the low bit picks milliseconds or nanoseconds for the remaining bits, and two
 * sentinel values mean positive and negative infinity.
 */
package app.thread

abstract class TimeSpan : Comparable<TimeSpan> {

    companion object {
        // 预置值
        const val ZERO = 0
        const val INFINITE = Long.MAX_VALUE
        /**
         * Both sentinels have the low bit set, so toMillis must exclude them before taking the
         * millisecond shortcut.
         */
        const val NEG_INFINITE = Long.MIN_VALUE + 3

        // 将编码后的Long值转换为毫秒
        @JvmStatic
        fun toMillis(value: Long): Long {
            // 编码约定:
            // 最低位为1: 其余位是毫秒数
            // 最低位为0: 其余位是纳秒数
            // INFINITE / NEG_INFINITE: 特殊情况，表示正负无穷
            val hasFlag = (value.toInt() and 0x01) == 0x1
            return when {
                hasFlag && value != INFINITE && value != NEG_INFINITE -> {
                    value shr 1
                }
                else -> {
                    val unit = TimeUnitKind.MILLISECONDS
                    if (value == INFINITE) {
                        Long.MAX_VALUE   // 毫秒无限表示
                    } else if (value == NEG_INFINITE) {
                        Long.MIN_VALUE   // 毫秒负无限表示
                    } else {
                        (value shr 1).let {
                            val sourceUnit = if (hasFlag) {
                                unit
                            } else {
                                TimeUnitKind.NANOSECONDS
                            }
                            // For 2_000_000 the low bit is 0, so 1_000_000 nanoseconds are
                            // converted, giving 1 millisecond; a flagged value such as 7 instead
                            // returns 3 directly.
                            unit.timeUnit.convert(it, sourceUnit.timeUnit)
                        }
                    }
                }
            }
        }
    }
}
