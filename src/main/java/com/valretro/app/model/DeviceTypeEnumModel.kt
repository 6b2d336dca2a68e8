/*
 * Catalogues every device type the app recognises. Each constant is paired with title, icon and
 * image resources and an order number, and display and capability questions about a type are
 * answered through when lookups on the constant. One companion helper maps a CT hub serial prefix
 * to a type, and another returns a fixed pick list. Instance methods supply manual and colour
 * resource ids, a short label, an activation timeout and several yes/no groupings that overlap;
 * for example, every isInfinity type is also an isInfinityComponent type. No state is kept and no
 * call order is required. When an entry is added, only getColor refuses to compile until it is
 * handled; every other method quietly gives the new entry its else result.
 */
package com.valretro.app.model

import android.content.Context
import com.valretro.app.R
import java.io.Serializable

/**
 * Each type carries its title, icon, square image and wide image resources plus an order. Order
 * defaults to 0, which only ENERGY through FROGGEE use. Many types share an order value (1 for
 * VALRETRO2 and the connect types, 6 for the CT hubs and MID), so order alone never separates them.
 */
enum class DeviceTypeEnumModel(
    val titleResId: Int,
    val iconResId: Int,
    val imageResId: Int,
    val imageWideResId: Int,
    val order: Int = 0
) : Serializable {

    /**
     * Entries from here through FROGGEE omit the last argument and so take the default order of 0.
     * Each of them has its own square and wide images, unlike most later entries, which share
     * img_infinity_square.
     */
    ENERGY(
        R.string.monitor_type_energy,
        R.drawable.ic_device,
        R.drawable.img_energy_square,
        R.drawable.img_energy_wide
    ),
    SOLAR(
        R.string.monitor_type_solar,
        R.drawable.ic_device,
        R.drawable.img_solar_square,
        R.drawable.img_solar_wide
    ),
    PLUS(
        R.string.monitor_type_plus,
        R.drawable.ic_device_pro,
        R.drawable.img_plus_square,
        R.drawable.img_plus_wide
    ),
    PRO(
        R.string.monitor_type_pro,
        R.drawable.ic_device_pro,
        R.drawable.img_pro_square,
        R.drawable.img_pro_wide
    ),
    FROGGEE(
        R.string.monitor_type_froggee,
        R.drawable.ic_gas_water,
        R.drawable.img_froggee_square,
        R.drawable.img_froggee_wide
    ),

    // Infinity
    VALRETRO2(
        R.string.monitor_type_infinity,
        R.drawable.ic_valretro_infinity_genius,
        R.drawable.img_infinity_square,
        R.drawable.img_infinity_wide,
        1
    ),
    /**
     * Shares the square image with the other Infinity entries and the wide image with P1S1,
     * ETHERNET_CONNECT and FOURG_CONNECT, so only its title and icon set it apart.
     */
    WIFI_CONNECT(
        R.string.monitor_type_wifi_connect,
        R.drawable.ic_valretro_infinity_wifi_connect,
        R.drawable.img_infinity_square,
        R.drawable.img_wifi_ethernet_connect_p1s1_wide,
        1
    ),
    /**
     * Order 2 is shared only with AC_CAR_CHARGE_POWERBOX, which repeats all four of this entry's
     * resources.
     */
    POWERBOX(
        R.string.monitor_type_power_box,
        R.drawable.ic_valretro_infinity_powerhub,
        R.drawable.img_infinity_square,
        R.drawable.img_infinity_wide,
        2
    ),
    /**
     * getCTTypeFromDevice returns this entry for serials starting with 5500. AC_CAR_CHARGE_CT_OPEN
     * carries the same four resources and the same order.
     */
    CTHUB_OPEN(
        R.string.monitor_type_ct_hub,
        R.drawable.ic_valretro_infinity_ct,
        R.drawable.img_infinity_square,
        R.drawable.img_ct_wide,
        6
    ),
    /**
     * Returned for serials starting with 5600. AC_CAR_CHARGE_CT_CLOSED repeats these resources and
     * this order exactly.
     */
    CTHUB_CLOSED(
        R.string.monitor_type_solid_core_ct,
        R.drawable.ic_valretro_infinity_ct_closed,
        R.drawable.img_infinity_square,
        R.drawable.img_infinity_wide,
        6
    ),
    CTHUB_16(
        R.string.monitor_type_ct_hub_16,
        R.drawable.ic_valretro_infinity_ct_hub_16,
        R.drawable.img_infinity_square,
        R.drawable.img_infinity_wide,
        6
    ),
    /**
     * INPUT_MODULE (3) and OUTPUT_MODULE (4) are the only entries with these order values.
     */
    INPUT_MODULE(
        R.string.monitor_type_input_module,
        R.drawable.ic_valretro_module_in,
        R.drawable.img_infinity_square,
        R.drawable.img_infinity_wide,
        3
    ),
    OUTPUT_MODULE(
        R.string.monitor_type_output_module,
        R.drawable.ic_valretro_module_out,
        R.drawable.img_infinity_square,
        R.drawable.img_infinity_wide,
        4
    ),
    /**
     * isInfinity and canBeInstalled count this entry like the connect types. Unlike them, it gets
     * no manual from getManualUrl, gets its own short string from shortDisplayName, and returns
     * false from allowsChargingStations.
     */
    P1S1(
        R.string.monitor_type_p1s1_module,
        R.drawable.ic_valretro_infinity_ethernet_connect,
        R.drawable.img_infinity_square,
        R.drawable.img_wifi_ethernet_connect_p1s1_wide,
        1
    ),
    ETHERNET_CONNECT(
        R.string.monitor_type_ethernet_connect,
        R.drawable.ic_valretro_infinity_ethernet_connect,
        R.drawable.img_infinity_square,
        R.drawable.img_wifi_ethernet_connect_p1s1_wide,
        1
    ),
    /**
     * Uses the same icon and images as ETHERNET_CONNECT, so only the title resource tells the two
     * apart.
     */
    FOURG_CONNECT(
        R.string.monitor_type_4g_connect,
        R.drawable.ic_valretro_infinity_ethernet_connect,
        R.drawable.img_infinity_square,
        R.drawable.img_wifi_ethernet_connect_p1s1_wide,
        1
    ),
    /**
     * Counts as an Infinity component, gets the Infinity colour and has a manual. Even so,
     * isInfinity and canBeInstalled return false for it.
     */
    MID_POLY_PHASE(
        R.string.monitor_type_mid,
        R.drawable.ic_valretro_mid,
        R.drawable.img_infinity_square,
        R.drawable.img_mid_wide,
        6
    ),

    // AC Charging Controller
    // AC CAR CHARGE MODULES
    AC_CAR_CHARGE_CONTROLLER(
        R.string.monitor_type_ac_charging_controller,
        R.drawable.ic_car_charger,
        R.drawable.img_ev_line_wide,
        R.drawable.img_ev_line_wide,
        5
    ),
    /**
     * The charge module entries use img_ev_line_wide for both the square and the wide image. All
     * of them except AC_CAR_CHARGE_POWERBOX and the two CT entries have order 5.
     */
    AC_CAR_CHARGE_LED(
        R.string.monitor_type_ac_led_controller,
        R.drawable.ic_car_charger,
        R.drawable.img_ev_line_wide,
        R.drawable.img_ev_line_wide,
        5
    ),
    AC_CAR_CHARGE_RFID(
        R.string.monitor_type_ac_rfid,
        R.drawable.ic_car_charger,
        R.drawable.img_ev_line_wide,
        R.drawable.img_ev_line_wide,
        5
    ),
    /**
     * Same resources and order as POWERBOX, but it behaves differently: it is shown by
     * isDisplayedInMyValretroDevices, it is not an Infinity component, and getColor gives it
     * evLineBlue.
     */
    AC_CAR_CHARGE_POWERBOX(
        R.string.monitor_type_power_box,
        R.drawable.ic_valretro_infinity_powerhub,
        R.drawable.img_infinity_square,
        R.drawable.img_infinity_wide,
        2
    ),
    AC_CAR_CHARGE_CT_OPEN(
        R.string.monitor_type_ct_hub,
        R.drawable.ic_valretro_infinity_ct,
        R.drawable.img_infinity_square,
        R.drawable.img_ct_wide,
        6
    ),
    AC_CAR_CHARGE_CT_CLOSED(
        R.string.monitor_type_solid_core_ct,
        R.drawable.ic_valretro_infinity_ct_closed,
        R.drawable.img_infinity_square,
        R.drawable.img_infinity_wide,
        6
    ),
    AC_CAR_CHARGE_STICKER(
        R.string.monitor_type_ac_car_charge_sticker,
        R.drawable.ic_car_charger,
        R.drawable.img_ev_line_wide,
        R.drawable.img_ev_line_wide,
        5
    ),
    /**
     * Shares order 5 with the AC charge modules and shares VALRETRO2's icon. Only
     * isDisplayedInMyValretroDevices and allowsChargingStations return true for it, and getColor
     * gives it the Infinity colour.
     */
    UNKNOWN(
        R.string.monitor_type_unknown_module,
        R.drawable.ic_valretro_infinity_genius,
        R.drawable.img_infinity_square,
        R.drawable.img_infinity_wide,
        5
    );

    companion object {
        /**
         * Compares only the first four characters of the serial. For example, 55101234 fails the
         * 5500 and 5600 checks and maps to CTHUB_16. Because the three prefixes are distinct and
         * of equal length, the order of the checks doesn't matter. Empty serials, serials shorter
         * than four characters and any other prefix give null, and the AC_CAR_CHARGE CT entries
         * are never returned.
         */
        fun getCTTypeFromDevice(serialNumber: String): DeviceTypeEnumModel? {
            return when {
                serialNumber.startsWith("5500") -> {
                    DeviceTypeEnumModel.CTHUB_OPEN
                }
                serialNumber.startsWith("5600") -> {
                    DeviceTypeEnumModel.CTHUB_CLOSED
                }
                serialNumber.startsWith("5510") -> {
                    DeviceTypeEnumModel.CTHUB_16
                }
                else -> null
            }
        }

        /**
         * A hand-picked subset in its own order, not values(). It leaves out MID_POLY_PHASE,
         * UNKNOWN and every AC_CAR_CHARGE entry except the controller, and puts the connect types
         * right after VALRETRO2 rather than in declaration order.
         */
        fun allValues(): Array<DeviceTypeEnumModel> {
            return arrayOf(
                ENERGY,
                SOLAR,
                PLUS,
                PRO,
                FROGGEE,
                VALRETRO2,
                WIFI_CONNECT,
                ETHERNET_CONNECT,
                FOURG_CONNECT,
                POWERBOX,
                CTHUB_OPEN,
                CTHUB_CLOSED,
                CTHUB_16,
                INPUT_MODULE,
                OUTPUT_MODULE,
                P1S1,
                AC_CAR_CHARGE_CONTROLLER
            )
        }
    }

    /**
     * Returns a string resource id, not the URL text, so the result still has to be resolved
     * through a Context. Every type not listed gets null, including P1S1 and all AC entries.
     */
    fun getManualUrl(): Int? {
        return when (this) {
            PRO -> {
                R.string.device_detail_manual_pro_url
            }
            PLUS -> {
                R.string.device_detail_manual_plus_url
            }
            VALRETRO2,
            WIFI_CONNECT,
            ETHERNET_CONNECT,
            FOURG_CONNECT -> {
                R.string.device_detail_manual_infinity_url
            }
            MID_POLY_PHASE -> {
                R.string.device_detail_manual_mid_url
            }
            else -> null
        }
    }

    /**
     * False for the eight listed types. True for everything else, including UNKNOWN, P1S1 and
     * every AC_CAR_CHARGE entry except the controller.
     */
    fun isDisplayedInMyValretroDevices(): Boolean {
        return when (this) {
            DeviceTypeEnumModel.CTHUB_OPEN,
            DeviceTypeEnumModel.CTHUB_CLOSED,
            DeviceTypeEnumModel.CTHUB_16,
            DeviceTypeEnumModel.INPUT_MODULE,
            DeviceTypeEnumModel.OUTPUT_MODULE,
            DeviceTypeEnumModel.POWERBOX,
            DeviceTypeEnumModel.MID_POLY_PHASE,
            DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER -> false
            else -> true
        }
    }

    /**
     * A superset of isInfinity. It adds MID_POLY_PHASE, POWERBOX, the three CT hubs, both modules
     * and AC_CAR_CHARGE_CONTROLLER. It does not add the other AC_CAR_CHARGE entries, even those
     * that copy these entries' resources.
     */
    fun isInfinityComponent(): Boolean {
        return when (this) {
            DeviceTypeEnumModel.VALRETRO2,
            DeviceTypeEnumModel.WIFI_CONNECT,
            DeviceTypeEnumModel.ETHERNET_CONNECT,
            DeviceTypeEnumModel.FOURG_CONNECT,
            DeviceTypeEnumModel.MID_POLY_PHASE,
            DeviceTypeEnumModel.POWERBOX,
            DeviceTypeEnumModel.CTHUB_OPEN,
            DeviceTypeEnumModel.CTHUB_CLOSED,
            DeviceTypeEnumModel.CTHUB_16,
            DeviceTypeEnumModel.INPUT_MODULE,
            DeviceTypeEnumModel.OUTPUT_MODULE,
            DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER,
            DeviceTypeEnumModel.P1S1 -> true
            else -> false
        }
    }

    /**
     * True for exactly the three connect types. P1S1 and VALRETRO2 are excluded, even though they
     * share order 1 with them.
     */
    fun isConnectMonitor(): Boolean {
        return when (this) {
            DeviceTypeEnumModel.WIFI_CONNECT,
            DeviceTypeEnumModel.ETHERNET_CONNECT,
            DeviceTypeEnumModel.FOURG_CONNECT -> true
            else -> false
        }
    }

    fun isInfinity(): Boolean {
        return when (this) {
            DeviceTypeEnumModel.VALRETRO2,
            DeviceTypeEnumModel.WIFI_CONNECT,
            DeviceTypeEnumModel.ETHERNET_CONNECT,
            DeviceTypeEnumModel.FOURG_CONNECT,
            DeviceTypeEnumModel.P1S1 -> true
            else -> false
        }
    }

    fun isProPlus(): Boolean {
        return when (this) {
            DeviceTypeEnumModel.PRO,
            DeviceTypeEnumModel.PLUS -> true
            else -> false
        }
    }

    /**
     * None of the connect types or P1S1 qualify, so a true isInfinity does not imply control.
     * FROGGEE is excluded too.
     */
    fun supportsControl(): Boolean {
        return when (this) {
            DeviceTypeEnumModel.PRO,
            DeviceTypeEnumModel.PLUS,
            DeviceTypeEnumModel.VALRETRO2,
            DeviceTypeEnumModel.ENERGY,
            DeviceTypeEnumModel.SOLAR -> true
            else -> false
        }
    }

    /**
     * Returns "" when context is null or the type has no short name, e.g. ENERGY, VALRETRO2,
     * POWERBOX or AC_CAR_CHARGE_POWERBOX. The AC CT entries reuse the plain CT short strings.
     */
    fun shortDisplayName(context: Context?): String {
        return context?.let {
            when (this) {
                DeviceTypeEnumModel.MID_POLY_PHASE -> {
                    it.getString(R.string.monitor_type_mid_short)
                }
                DeviceTypeEnumModel.CTHUB_OPEN -> {
                    it.getString(R.string.monitor_type_ct_hub_short)
                }
                DeviceTypeEnumModel.CTHUB_CLOSED -> {
                    it.getString(R.string.monitor_type_solid_core_ct_short)
                }
                DeviceTypeEnumModel.CTHUB_16 -> {
                    it.getString(R.string.monitor_type_ct_hub_16_short)
                }
                DeviceTypeEnumModel.INPUT_MODULE -> {
                    it.getString(R.string.monitor_type_input_module_short)
                }
                DeviceTypeEnumModel.OUTPUT_MODULE -> {
                    it.getString(R.string.monitor_type_output_module_short)
                }
                DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER -> {
                    it.getString(R.string.monitor_type_ac_charging_controller_short)
                }
                DeviceTypeEnumModel.P1S1 -> {
                    it.getString(R.string.monitor_type_p1s1_module_short)
                }
                DeviceTypeEnumModel.AC_CAR_CHARGE_CT_OPEN -> {
                    it.getString(R.string.monitor_type_ct_hub_short)
                }
                DeviceTypeEnumModel.AC_CAR_CHARGE_CT_CLOSED -> {
                    it.getString(R.string.monitor_type_solid_core_ct_short)
                }
                DeviceTypeEnumModel.AC_CAR_CHARGE_LED -> {
                    it.getString(R.string.monitor_type_ac_led_controller_short)
                }
                DeviceTypeEnumModel.AC_CAR_CHARGE_RFID -> {
                    it.getString(R.string.monitor_type_ac_rfid_short)
                }
                else -> ""
            }
        } ?: ""
    }

    /**
     * The ten true entries are exactly the ones with order 0 or 1. The list is written out by
     * name, though, so changing an order value does not change this result.
     */
    fun canBeInstalled(): Boolean {
        return when (this) {
            DeviceTypeEnumModel.ENERGY,
            DeviceTypeEnumModel.SOLAR,
            DeviceTypeEnumModel.PRO,
            DeviceTypeEnumModel.PLUS,
            DeviceTypeEnumModel.FROGGEE,
            DeviceTypeEnumModel.VALRETRO2,
            DeviceTypeEnumModel.WIFI_CONNECT,
            DeviceTypeEnumModel.P1S1,
            DeviceTypeEnumModel.ETHERNET_CONNECT,
            DeviceTypeEnumModel.FOURG_CONNECT -> true
            else -> false
        }
    }

    /**
     * The list names the types that return false. Any type not named returns true, including
     * FROGGEE, UNKNOWN and any newly added entry.
     */
    fun allowsChargingStations(): Boolean {
        return when (this) {
            DeviceTypeEnumModel.ENERGY,
            DeviceTypeEnumModel.SOLAR,
            DeviceTypeEnumModel.P1S1,
            DeviceTypeEnumModel.PRO,
            DeviceTypeEnumModel.PLUS -> false
            else -> true
        }
    }

    /**
     * Returns a colour resource id, not a colour value. There is no else branch: the when covers
     * all 25 entries, so a new entry fails to compile until it is placed in a group here.
     */
    fun getColor(): Int {
        return when (this) {
            DeviceTypeEnumModel.ENERGY -> {
                R.color.energyBackgroundColor
            }
            DeviceTypeEnumModel.SOLAR -> {
                R.color.solarBackgroundColor
            }
            DeviceTypeEnumModel.PRO -> {
                R.color.proBackgroundColor
            }
            DeviceTypeEnumModel.PLUS -> {
                R.color.plusBackgroundColor
            }
            DeviceTypeEnumModel.FROGGEE -> {
                R.color.gasWaterBackgroundColor
            }
            DeviceTypeEnumModel.VALRETRO2,
            DeviceTypeEnumModel.WIFI_CONNECT,
            DeviceTypeEnumModel.ETHERNET_CONNECT,
            DeviceTypeEnumModel.FOURG_CONNECT,
            DeviceTypeEnumModel.MID_POLY_PHASE,
            DeviceTypeEnumModel.POWERBOX,
            DeviceTypeEnumModel.CTHUB_OPEN,
            DeviceTypeEnumModel.CTHUB_CLOSED,
            DeviceTypeEnumModel.CTHUB_16,
            DeviceTypeEnumModel.INPUT_MODULE,
            DeviceTypeEnumModel.OUTPUT_MODULE,
            DeviceTypeEnumModel.P1S1,
            DeviceTypeEnumModel.UNKNOWN -> {
                R.color.infinityBackgroundColor
            }
            DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER,
            DeviceTypeEnumModel.AC_CAR_CHARGE_CT_OPEN,
            DeviceTypeEnumModel.AC_CAR_CHARGE_CT_CLOSED,
            DeviceTypeEnumModel.AC_CAR_CHARGE_LED,
            DeviceTypeEnumModel.AC_CAR_CHARGE_RFID,
            DeviceTypeEnumModel.AC_CAR_CHARGE_POWERBOX,
            DeviceTypeEnumModel.AC_CAR_CHARGE_STICKER -> {
                R.color.evLineBlue
            }
        }
    }

    /**
     * Returns 60 for the three connect types and P1S1, and 300 for everything else, including
     * VALRETRO2. No unit is attached to the value in this code.
     */
    fun activationTimeout(): Int {
        return when (this) {
            DeviceTypeEnumModel.WIFI_CONNECT,
            DeviceTypeEnumModel.ETHERNET_CONNECT,
            DeviceTypeEnumModel.FOURG_CONNECT,
            DeviceTypeEnumModel.P1S1 -> 60
            else -> 300
        }
    }
}
