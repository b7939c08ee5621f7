package com.brilaria.sapling.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * Element of NewsListBean.newList, the reply of `new_gon_center`: one news row. The JSON field
 * itemType picks the row layout in NewsListAdapter: 0 one picture, 1 picture grid, 2 video.
 */
class NewsItemBean(
    @field:SerializedName("itemType") private var type: Int = 0,//0 单图, 1 多图, 2 视频
    var newId: String = "",
    var title: String = "",
    var time: String = "",
    var scan: String = "",//浏览量
    var des: String = "",
    var img: List<String> = emptyList(),//图片路径
    var videoImg: String = ""//视频封面
) : MultiItemEntity {
    override fun getItemType(): Int = type
}
