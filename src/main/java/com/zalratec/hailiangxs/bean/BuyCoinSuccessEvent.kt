package com.zalratec.hailiangxs.bean

//充值币币的通知
class BuyCoinSuccessEvent {
}
