/*
 * Declares an empty class with no properties or methods, so only its type carries meaning.
 */
package com.zalratec.hailiangxs.bean

class RankChangeEvent
