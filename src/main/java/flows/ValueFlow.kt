package flows

/** A store's data flow. */
interface ValueFlow
