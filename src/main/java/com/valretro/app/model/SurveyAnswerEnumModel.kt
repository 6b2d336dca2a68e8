/*
 * Each survey answer gets an optional label string resource, a top-level category and a
 * subcategory. The subcategory defaults to DEFAULT when it is not given. Entries left at DEFAULT
 * stand alone within their category. Entries that share a non-default subcategory, such as the
 * four stove types under STOVES, are variants of one appliance and can be shown as a group.
 * SurveyModel uses these constants as the keys of its answers map.
 */
package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.model.SurveyAnswerCategoryEnumModel.COOLING_HEATING
import com.valretro.app.model.SurveyAnswerCategoryEnumModel.GARAGE
import com.valretro.app.model.SurveyAnswerCategoryEnumModel.KITCHEN
import com.valretro.app.model.SurveyAnswerCategoryEnumModel.LAUNDRY
import com.valretro.app.model.SurveyAnswerCategoryEnumModel.OFFICE
import com.valretro.app.model.SurveyAnswerCategoryEnumModel.WATER
import com.valretro.app.model.SurveyAnswerSubCategoryEnumModel.CENTRAL_HEATER
import com.valretro.app.model.SurveyAnswerSubCategoryEnumModel.COFFEE
import com.valretro.app.model.SurveyAnswerSubCategoryEnumModel.DEFAULT
import com.valretro.app.model.SurveyAnswerSubCategoryEnumModel.OVENS
import com.valretro.app.model.SurveyAnswerSubCategoryEnumModel.STOVES
import com.valretro.app.model.SurveyAnswerSubCategoryEnumModel.TUMBLE_DRYERS
import com.valretro.app.model.SurveyAnswerSubCategoryEnumModel.WATER_BOILER

/**
 * UNKNOWN is the only entry with a null label and a null category. No entry passes null for
 * subCategory, so code that reads it still has to handle null only because of the declared type.
 */
enum class SurveyAnswerEnumModel(
    val nameResId: Int? = null,
    val category: SurveyAnswerCategoryEnumModel? = null,
    val subCategory: SurveyAnswerSubCategoryEnumModel? = DEFAULT
) {
    // Kitchen
    REFRIGERATOR(R.string.survey_answer_refrigerator, KITCHEN),
    FREEZER(R.string.survey_answer_freezer, KITCHEN),
    COMBI_REFRIGERATOR_FREEZER(R.string.survey_answer_combi_refrigerator_freezer, KITCHEN),
    MICROWAVE(R.string.survey_answer_microwave, KITCHEN),
    DISH_WASHER(R.string.survey_answer_dishwasher, KITCHEN),
    KETTLE(R.string.survey_answer_kettle, KITCHEN),
    /**
     * The GAS, ELECTRIC, INDUCTION and CERAMIC stoves all carry STOVES, which puts them under the
     * one heading that the subcategory's string resource provides.
     */
    GAS_STOVE(R.string.survey_answer_gas_stove, KITCHEN, STOVES),
    ELECTRIC_STOVE(R.string.survey_answer_electric_stove, KITCHEN, STOVES),
    INDUCTION_STOVE(R.string.survey_answer_induction_stove, KITCHEN, STOVES),
    CERAMIC_STOVE(R.string.survey_answer_ceramic_stove, KITCHEN, STOVES),
    GAS_OVEN(R.string.survey_answer_gas_oven, KITCHEN, OVENS),
    ELECTRIC_OVEN(R.string.survey_answer_electric_oven, KITCHEN, OVENS),
    // Laundry
    WASHING_MACHINE(R.string.survey_answer_washing_machine, LAUNDRY),
    IRON(R.string.survey_answer_iron, LAUNDRY),
    VACUUM_CLEANER(R.string.survey_answer_vacuum_cleaner, LAUNDRY),
    /**
     * The three dryer variants share TUMBLE_DRYERS. The heat-pump dryer counts as a separate
     * answer, not as a flag on the electric dryer.
     */
    GAS_TUMBLE_DRYER(R.string.survey_answer_gas_tumble_dryer, LAUNDRY, TUMBLE_DRYERS),
    ELECTRIC_TUMBLE_DRYER(R.string.survey_answer_electric_tumble_dryer, LAUNDRY, TUMBLE_DRYERS),
    ELECTRIC_TUMBLE_DRYER_WITH_HEAT_PUMP(R.string.survey_answer_electric_tumble_dryer_heatpump, LAUNDRY, TUMBLE_DRYERS),
    // Office
    TV(R.string.survey_answer_tv, OFFICE),
    HOME_CINEMA(R.string.survey_answer_home_cinema, OFFICE),
    GAME_CONSOLE(R.string.survey_answer_game_console, OFFICE),
    DESKTOP_COMPUTER(R.string.survey_answer_desktop_computer, OFFICE),
    LAPTOP(R.string.survey_answer_laptop, OFFICE),
    PRINTER(R.string.survey_answer_printer, OFFICE),
    // Cooling / Heating
    CENTRAL_AC(R.string.survey_answer_central_ac, COOLING_HEATING),
    ROOM_AC(R.string.survey_answer_room_ac, COOLING_HEATING),
    ROOM_HEATER(R.string.survey_answer_room_heater, COOLING_HEATING),
    DEHUMIDIFIER(R.string.survey_answer_dehumidifier, COOLING_HEATING),
    /**
     * Central heating exists only as the gas and electric CENTRAL_HEATER pair. Room-level heating
     * and cooling stays at DEFAULT.
     */
    GAS_CENTRAL_HEATING(R.string.survey_answer_gas_central_heating, COOLING_HEATING, CENTRAL_HEATER),
    ELECTRIC_CENTRAL_HEATING(R.string.survey_answer_electric_central_heating, COOLING_HEATING, CENTRAL_HEATER),
    // Water
    WATER_PUMP(R.string.survey_answer_water_pump, WATER),
    POOL_PUMP(R.string.survey_answer_pool_pump, WATER),
    /**
     * The gas and electric boilers form the WATER_BOILER group. The pumps stay standalone under
     * WATER.
     */
    GAS_WATER_BOILER(R.string.survey_answer_gas_water_boiler, WATER, WATER_BOILER),
    ELECTRIC_WATER_BOILER(R.string.survey_answer_electric_water_boiler, WATER, WATER_BOILER),
    // Garage
    ELECTRIC_CAR(R.string.survey_electric_car, GARAGE),
    ELECTRIC_GARAGE_DOOR(R.string.survey_electric_garage_door, GARAGE),
    // Coffee makers
    COFFEE_MAKER_TRADITIONAL(R.string.survey_coffee_maker_traditional, KITCHEN, COFFEE),
    COFFEE_MAKER_ADVANCED(R.string.survey_coffee_maker_advanced, KITCHEN, COFFEE),
    /**
     * This is a fallback with no label or category. Any category filter leaves it out, and showing
     * its label requires a null check.
     */
    UNKNOWN;
}
