package com.zalratec.hailiangxs.bean

import com.zalratec.hailiangxs.page.main.shucheng.ShuChengResultEntity

//更换书籍推荐位的通知
class ChangeBlockEvent(val entity: ShuChengResultEntity,val index : Int) {
}
