package com.valretro.app.viewmodel.farmselection

/**
 * Order of the constants is the order of the farm rows in the selection list.
 */
enum class Farm(
        val title: String,
        val url: String,
        val defaultApiUrl: DefaultApiUrl) {

    /**
     * url must equal the stored ValretroPreferenceModel.appConfigApiUrl exactly for this farm to
     * show as selected.
     */
    FARM1("Farm 1", "https://farm1pub.energy-cloud.example", DefaultApiUrl.FARM1_API_URL),
    FARM2("Farm 2", "https://farm2pub.energy-cloud.example", DefaultApiUrl.FARM2_API_URL),
    FARM3("Farm 3", "https://farm3pub.energy-cloud.example", DefaultApiUrl.FARM3_API_URL),
    FARM_MOCK("MockFarm", "http://localhost:8790", DefaultApiUrl.FARM_MOCK_API_URL),
    FARM_STAN("Farm Dev Local", "https://forward.dev-relay.example", DefaultApiUrl.FARM_STAN_URL)
}
