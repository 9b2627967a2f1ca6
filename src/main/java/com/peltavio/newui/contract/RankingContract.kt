/*
 * Ranking screen contract: the View receives a ranking list and a ranking data list, Presenter is
 * an empty marker and Model only inherits BaseModel.
 */
package com.peltavio.newui.contract

import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.api.BaseView
import com.peltavio.newui.entity.RankingDataEntity
import com.peltavio.newui.entity.RankingEntity

interface RankingContract {

    interface Presenter

    interface View : BaseView {

        fun setRankingList(rankingEntity:List<RankingEntity>)

        fun setRankingListData(rankingDataEntity: List<RankingDataEntity>)
    }

    interface Model<T> : BaseModel<T>
}
