/*
 * Defines a class with no fields or methods, built through its implicit no-argument constructor.
 */
package com.zalratec.hailiangxs.bean

class ShakeSuccessEvent
