package com.zalratec.hailiangxs.bean

//账号有变动的通知
class AccChangeEvent {
}
