/*
 * Maps each appliance category to its icon, title and optional event-message resources, and
 * classifies how each one is learned with a switch. Entries are built through the constructor
 * defaults, so any argument left out keeps the default icon or null. The companion object offers
 * two fixed, ordered selection lists and a name lookup. The lookup searches only the full list, so
 * whatever that list leaves out can never be returned by name. Because every property is a var on
 * an enum singleton, a value assigned at runtime is seen by every user of that entry for the rest
 * of the process.
 */
package com.valretro.app.model.appliance

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

/**
 * Positional order matters: entries pass icon, title and then event message, so a third argument
 * always lands in eventMessageResId. title and tintColorResId are never passed by any entry, so
 * they start as null on all of them.
 */
enum class ApplianceCategoryEnumModel(
    override var iconResId: Int? = R.drawable.ic_other,
    override var titleResId: Int? = null,
    val eventMessageResId: Int? = null,
    override var title: String? = null,
    override var tintColorResId: Int? = null
) : SelectEnumModelInterface {

    /**
     * Entries with two arguments keep eventMessageResId as null. Only seven entries supply one:
     * CAR_CHARGER, CLOTHES_DRYER, CLOTHES_IRON, COFFEEMAKER, DISHWASHER, STOVE and
     * WASHING_MACHINE.
     */
    AIR_CONDITIONER(R.drawable.ic_airconditioner, R.string.appliances_category_air_conditioner),
    AQUARIUM(R.drawable.ic_aquarium, R.string.appliances_category_aquarium),
    BLINDS(R.drawable.ic_blinds, R.string.appliances_category_blinds),
    BREAD_OVEN(R.drawable.ic_bread_oven, R.string.appliances_category_bread_oven),
    CAR_CHARGER(
        R.drawable.ic_car_charger,
        R.string.appliances_category_car_charger,
        R.string.appliances_category_car_charger_event
    ),
    CLOTHES_DRYER(
        R.drawable.ic_clothers_dryer,
        R.string.appliances_category_clothes_dryer,
        R.string.appliances_category_clothes_dryer_event
    ),
    CLOTHES_IRON(
        R.drawable.ic_iron,
        R.string.appliances_category_clothes_iron,
        R.string.appliances_category_clothes_iron_event
    ),
    COFFEEMAKER(
        R.drawable.ic_coffee_maker,
        R.string.appliances_category_coffee_maker,
        R.string.appliances_category_coffee_maker_event
    ),
    DESKTOP(R.drawable.ic_desktop, R.string.appliances_category_desktop),
    DISHWASHER(
        R.drawable.ic_dish_washer,
        R.string.appliances_category_dishwasher,
        R.string.appliances_category_dishwasher_event
    ),
    ELECTRIC_BARBECUE(R.drawable.ic_electric_bbq, R.string.appliances_category_electric_bbq),
    ELECTRIC_CHIMNEY(R.drawable.ic_electric_chimney, R.string.appliances_category_electric_chimney),
    ELECTRIC_FIREPLACE(
        R.drawable.ic_electric_fireplace,
        R.string.appliances_category_fire_place
    ),
    ELEVATOR(R.drawable.ic_elevator, R.string.appliances_category_elevator),
    FAN(R.drawable.ic_fan, R.string.appliances_category_fan),
    FAX(R.drawable.ic_fax, R.string.appliances_category_fax),
    FREEZER(R.drawable.ic_freezer, R.string.appliances_category_freezer),
    FRYER(R.drawable.ic_fryer, R.string.appliances_category_fryer),
    GAME_CONSOLE(R.drawable.ic_game_console, R.string.appliances_category_game_console),
    GARAGE_DOOR(R.drawable.ic_garage_door, R.string.appliances_category_garage_door),
    GYM_EQUIPMENT(R.drawable.ic_gym_equipment, R.string.appliances_category_gym_equipment),
    HAIR_DRYER(R.drawable.ic_hair_dryer, R.string.appliances_category_hair_dryer),
    HEAT_PUMP(R.drawable.ic_heat_pump, R.string.appliances_category_heat_pump),
    HEATER(R.drawable.ic_heater, R.string.appliances_category_heater),
    HEATING(R.drawable.ic_heating_cool, R.string.appliances_category_heating_element),
    HOME_THEATER(R.drawable.ic_home_theater, R.string.appliances_category_home_theater),
    JACUZZI(R.drawable.ic_jacuzzi, R.string.appliances_category_jacuzzi),
    KETTLE(R.drawable.ic_water_cooker, R.string.appliances_category_water_cooker),
    LAPTOP(R.drawable.ic_laptop, R.string.appliances_category_laptop),
    LIGHTING(R.drawable.ic_lights, R.string.appliances_category_lights),
    /**
     * LIGHTS and OUTLET take their titles from the infinity_subcircuit strings rather than the
     * appliances_category ones. They appear in neither companion list, so enumForValue maps
     * "LIGHTS" or "OUTLET" to UNKNOWN.
     */
    LIGHTS(R.drawable.ic_circuit_lights, R.string.infinity_subcircuit_type_lights),
    MEDIA_PLAYER(R.drawable.ic_media_player, R.string.appliances_category_cd_dvd_bd_player),
    MICROWAVE(R.drawable.ic_microwave, R.string.appliances_category_microwave),
    MONITOR(R.drawable.ic_monitor, R.string.appliances_category_monitor),
    MOTOR(R.drawable.ic_motor, R.string.appliances_category_motor),
    OTHER(R.drawable.ic_other, R.string.appliances_category_other),
    OUTLET(R.drawable.ic_circuit_outlets, R.string.infinity_subcircuit_type_outlets),
    OVEN(R.drawable.ic_oven, R.string.appliances_category_oven),
    POWER_TOOLS(R.drawable.ic_power_tool, R.string.appliances_category_power_tools),
    PRINTER(R.drawable.ic_printer, R.string.appliances_category_printer),
    PROJECTOR(R.drawable.ic_projector, R.string.appliances_category_projector),
    PUMP(R.drawable.ic_pump, R.string.appliances_category_pump),
    REFRIGERATOR(R.drawable.ic_refrigerator, R.string.appliances_category_fridge),
    ROUTER(R.drawable.ic_router, R.string.appliances_category_router),
    SAUNA(R.drawable.ic_sauna, R.string.appliances_category_sauna),
    STEAMER(R.drawable.ic_steamer, R.string.appliances_category_steamer),
    STOVE(
        R.drawable.ic_stove,
        R.string.appliances_category_stove,
        R.string.appliances_category_stove_event
    ),
    TANNING_BED(R.drawable.ic_tanning_bed, R.string.appliances_category_tanning_bed),
    TOASTER(R.drawable.ic_toaster, R.string.appliances_category_toaster),
    TV(R.drawable.ic_tv, R.string.appliances_category_tv),
    VACUUM_CLEANER(R.drawable.ic_vacuum_cleaner, R.string.appliances_category_vacuum_cleaner),
    WAFFLE_IRON(R.drawable.ic_waffle_iron, R.string.appliances_category_waffle_iron),
    WASHING_MACHINE(
        R.drawable.ic_washing_machine,
        R.string.appliances_category_washing_machine,
        R.string.appliances_category_washing_machine_event
    ),
    WATER_HEATER(R.drawable.ic_water_heater, R.string.appliances_category_water_heater),
    WATER_PUMP(R.drawable.ic_water_pump, R.string.appliances_category_water_pump),

    /**
     * Passes no arguments, so it gets the ic_other icon from the default and a null titleResId.
     * Callers that show a title must handle that null.
     */
    UNKNOWN;

    companion object {
        /**
         * Compares the exact, case-sensitive enum name against each entry of allValues in order
         * and returns the first match. For example "TV" gives TV, while "tv", "" or "LIGHTS" give
         * UNKNOWN.
         */
        fun enumForValue(value: String): ApplianceCategoryEnumModel {
            allValues().forEach {
                // allValues builds a new array on every call, so each lookup allocates it and
                // scans it linearly. Names are unique, so the first match is the only match.
                if (it.name == value) return it
            }
            // Also the result for the literal "UNKNOWN", since that entry is not in allValues.
            return UNKNOWN
        }

        /**
         * Returns a fixed subset of 20 categories in alphabetical order, with no event-message or
         * learn-mode filtering applied. A new array is returned each time, so callers can change
         * it without affecting later calls.
         */
        fun allValuesForInfinity(): Array<ApplianceCategoryEnumModel> {
            return arrayOf(
                AIR_CONDITIONER,
                BLINDS,
                CAR_CHARGER,
                CLOTHES_DRYER,
                DISHWASHER,
                ELEVATOR,
                FAN,
                HEAT_PUMP,
                HEATER,
                HEATING,
                JACUZZI,
                MOTOR,
                OTHER,
                OVEN,
                PUMP,
                SAUNA,
                STOVE,
                WASHING_MACHINE,
                WATER_HEATER,
                WATER_PUMP
            )
        }

        /**
         * Lists every entry except LIGHTS, OUTLET and UNKNOWN, in alphabetical order. A new entry
         * is not selectable or found by enumForValue until it is also added here.
         */
        fun allValues(): Array<ApplianceCategoryEnumModel> {
            return arrayOf(
                AIR_CONDITIONER,
                AQUARIUM, BLINDS,
                BREAD_OVEN,
                CAR_CHARGER,
                CLOTHES_DRYER,
                CLOTHES_IRON,
                COFFEEMAKER,
                DESKTOP,
                DISHWASHER,
                ELECTRIC_BARBECUE,
                ELECTRIC_CHIMNEY,
                ELECTRIC_FIREPLACE,
                ELEVATOR,
                FAN,
                FAX,
                FREEZER,
                FRYER,
                GAME_CONSOLE,
                GARAGE_DOOR,
                GYM_EQUIPMENT,
                HAIR_DRYER,
                HEAT_PUMP,
                HEATER,
                HEATING,
                HOME_THEATER,
                JACUZZI,
                KETTLE,
                LAPTOP,
                LIGHTING,
                MEDIA_PLAYER,
                MICROWAVE,
                MONITOR,
                MOTOR,
                OTHER,
                OVEN,
                POWER_TOOLS,
                PRINTER,
                PROJECTOR,
                PUMP,
                REFRIGERATOR,
                ROUTER,
                SAUNA,
                STEAMER,
                STOVE,
                TANNING_BED,
                TOASTER,
                TV,
                VACUUM_CLEANER,
                WAFFLE_IRON,
                WASHING_MACHINE,
                WATER_HEATER,
                WATER_PUMP
            )
        }
    }

    /**
     * Sorts categories into four groups with an exhaustive when. Every entry not named in a
     * branch, including UNKNOWN, LIGHTS, OUTLET and LIGHTING, falls to BAD_CHANCE.
     */
    fun getLearnWithSwitchMode(): LearnWithSwitchMode {
        return when (this) {
            // These seven entries map to IP_SCAN.
            ApplianceCategoryEnumModel.TV,
            ApplianceCategoryEnumModel.GAME_CONSOLE,
            ApplianceCategoryEnumModel.DESKTOP,
            ApplianceCategoryEnumModel.LAPTOP,
            ApplianceCategoryEnumModel.MEDIA_PLAYER,
            ApplianceCategoryEnumModel.PRINTER,
            ApplianceCategoryEnumModel.HOME_THEATER -> LearnWithSwitchMode.IP_SCAN

            // These 18 entries map to GOOD_CHANCE. Similar-looking pairs split here: HEATER gives
            // GOOD_CHANCE but HEATING gives BAD_CHANCE, and PUMP and WATER_PUMP give GOOD_CHANCE
            // while MOTOR gives BAD_CHANCE.
            ApplianceCategoryEnumModel.MICROWAVE,
            ApplianceCategoryEnumModel.KETTLE,
            ApplianceCategoryEnumModel.COFFEEMAKER,
            ApplianceCategoryEnumModel.TOASTER,
            ApplianceCategoryEnumModel.STEAMER,
            ApplianceCategoryEnumModel.REFRIGERATOR,
            ApplianceCategoryEnumModel.FREEZER,
            ApplianceCategoryEnumModel.FRYER,
            ApplianceCategoryEnumModel.VACUUM_CLEANER,
            ApplianceCategoryEnumModel.HAIR_DRYER,
            ApplianceCategoryEnumModel.WATER_HEATER,
            ApplianceCategoryEnumModel.WATER_PUMP,
            ApplianceCategoryEnumModel.HEAT_PUMP,
            ApplianceCategoryEnumModel.TANNING_BED,
            ApplianceCategoryEnumModel.BREAD_OVEN,
            ApplianceCategoryEnumModel.PUMP,
            ApplianceCategoryEnumModel.HEATER,
            ApplianceCategoryEnumModel.WAFFLE_IRON -> LearnWithSwitchMode.GOOD_CHANCE

            // OTHER is the only entry that maps to LearnWithSwitchMode.OTHER. Any newly added
            // category silently gets BAD_CHANCE unless it is listed in one of the branches above.
            ApplianceCategoryEnumModel.OTHER -> LearnWithSwitchMode.OTHER
            else -> LearnWithSwitchMode.BAD_CHANCE
        }
    }
}
