/*
 * Supplies the calling thread's Choreographer instance as a no-argument function value.
 */
package com.briledex

import android.view.Choreographer

object ChoreographerProvider : () -> Choreographer {
    override fun invoke(): Choreographer {
        return Choreographer.getInstance()
    }
}
