package com.brilaria.sapling.mvp.view

/**
 * Two String callbacks, one to validate and one to edit, plus onFail.
 */
interface PlantValidateView : BaseView {
    fun onValidatePlant(info: String)
    fun onEditPlantValidate(info: String)
}
