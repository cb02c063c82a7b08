/*
 * Declares an empty class with no properties, so every instance carries identical content.
 */
package com.zalratec.hailiangxs.bean

class ShareSuccessEvent
