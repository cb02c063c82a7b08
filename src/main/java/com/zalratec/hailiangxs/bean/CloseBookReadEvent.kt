package com.zalratec.hailiangxs.bean

//内页关闭时调用的通知
class CloseBookReadEvent {
}
