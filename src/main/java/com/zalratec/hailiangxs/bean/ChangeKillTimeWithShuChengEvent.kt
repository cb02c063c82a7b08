package com.zalratec.hailiangxs.bean

import com.zalratec.hailiangxs.page.main.shucheng.ShuChengResultEntity

//阅读定时关闭倒记时的通知 关联到书籍阅读时间
class ChangeKillTimeWithShuChengEvent(val entity : ShuChengResultEntity) {
}
