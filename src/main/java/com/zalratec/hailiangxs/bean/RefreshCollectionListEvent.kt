/*
 * Declares a bodiless class with no constructor arguments; instances hold no fields to read.
 */
package com.zalratec.hailiangxs.bean

class RefreshCollectionListEvent
