package com.braroro.magicpotato.mvp.model.books

/**
 * 书内容
 */
data class BookPageBean(
    val img: String = "",//封面下载链接
    val id: String = "",//封面id
    val no: String = "",//书内容编号
    val desc: String = "",//书内容描述
    val translation: String = "",//书内容翻译
    val explainAudioUrl: String = "",//书内容解释音频原始链接
    val readAudioUrl: String = "",//书内容读原始音频链接
    var audioUrl: String = "",//用户进行切换原文音频和解释音频时，修改此值
    val bookId: String = "",//书内容归属的书的id
    val imgRelativePath: String = "",//封面本地相对地址
    val imgAbsolutePath: String = "",//封面本地绝对地址,用来显示
    var isRecord: Boolean = false // 是否录音了
)
