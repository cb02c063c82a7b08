/*
 * Empty class with no fields, so an instance carries only its type.
 */
package com.zalratec.hailiangxs.bean

class AdBeanRefreshEvent {
}
