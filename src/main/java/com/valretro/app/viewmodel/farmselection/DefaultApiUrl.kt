/*
 * Holds the API base URL for each farm; all but the mock entry append
 * ApiVersionModel.instance.version, which is read once when this enum is first initialized.
 */
package com.valretro.app.viewmodel.farmselection

import com.valretro.app.model.ApiVersionModel

enum class DefaultApiUrl(val url: String) {
    FARM1_API_URL("https://farm1pub.energy-cloud.example/api" + ApiVersionModel.instance.version),
    FARM2_API_URL("https://farm2pub.energy-cloud.example/api" + ApiVersionModel.instance.version),
    FARM3_API_URL("https://farm3pub.energy-cloud.example/api" + ApiVersionModel.instance.version),
    FARM_STAN_URL("https://forward.dev-relay.example/api" + ApiVersionModel.instance.version),
    FARM_MOCK_API_URL("")
}
