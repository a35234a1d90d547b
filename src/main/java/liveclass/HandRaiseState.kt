package liveclass

/** A student's hand-raise state, under the name the 100ms chat panel imports (one enum). */
typealias HandRaiseState = handraise.HandRaiseState
