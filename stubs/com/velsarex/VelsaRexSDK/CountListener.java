package com.velsarex.VelsaRexSDK;

/**
 * Stand-in for the VelsaRex SDK's byte count listener (the SDK is served by no registry).
 * ByteCountingInputStream only keeps one and calls no method on it, so it declares none.
 */
interface CountListener {
}
