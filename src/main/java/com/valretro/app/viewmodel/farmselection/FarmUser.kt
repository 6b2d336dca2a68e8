/*
 * Lists predefined test accounts, each tied to one Farm. FarmSelectionViewModel shows the accounts
 * whose farm is enabled as quick-login rows, sorted by title, and hands the chosen entry to the
 * fragment.
 */
package com.valretro.app.viewmodel.farmselection

enum class FarmUser(val title: String, val userName: String, val password: String, val farm: Farm) {

    /**
     * Titles sort as plain strings, so rows group by the farm number in each title. Within Farm 1,
     * Sam K comes before Simulation, since 'a' precedes 'i'.
     */
    FARM1_SIMULATION("Farm 1 Simulation ", "simulation1", "<password>", Farm.FARM1),
    /**
     * The same userName, such as a.tester, recurs under several farms, so an account is identified
     * by its constant and farm, not by userName alone.
     */
    FARM1_PIETER   ("Farm 1 Alex W", "a.tester", "<password>"    , Farm.FARM1),
    FARM1_BART     ("Farm 1 Sam K", "stester" ,    "<password>"	     , Farm.FARM1),
    FARM1_STIJN    ("Farm 1 Lena R", "l.tester"  ,"<password>" ,    Farm.FARM1),
    FARM1_VALRETRO_DEMO ("Farm 1 Valretro Demo", "demouser" ,"<password>",         Farm.FARM1),
    FARM1_KOEN     ("Farm 1 Tom Home", "ttester"  ,"<password>" , Farm.FARM1),
    FARM1_MATHIAS  ("Farm 1 Nina", "ntester"     ,"<password>" ,     Farm.FARM1),

    FARM2_PIETER  ("Farm 2 Alex", "a.tester",	"<password>" , Farm.FARM2),
    FARM2_SIMULATION("Farm 2 Simulation ", "simulation2",	"<password>", Farm.FARM2),
    FARM2_KOEN_LEAF_PRO("Farm 2 Tom Leaf Pro", "1000000001",	"<password>", Farm.FARM2),
    FARM2_AZER    ("Farm 2 Omar", "omar",           "<password>", Farm.FARM2),
    FARM2_KOEN_PARENTS("Farm 2 Tom Parents", "ttester",  "<password>", Farm.FARM2),
    FARM2_BART    ("Farm 2 Sam", "stester"      ,"<password>", Farm.FARM2),
    FARM2_BART_CHARGE_ONLY("Farm 2 Sam - Charge only", "smpFreshUser"      ,"<password>", Farm.FARM2),
    FARM2_INFINITY ("Farm 2 Valretro Infinity", "5010000005"	,"<password>", Farm.FARM2),
    FARM2_BART_PARTNER_ADMIN("Farm 2 Sam Partner Admin", "stesterAdmin"      ,"<password>", Farm.FARM2),
    FARM2_STIJN   ("Farm 2 Lena", "l.tester"  ,"<password>", Farm.FARM2),
    FARM2_THIBAULT("Farm 2 Eric", "support_eric_farm2",	"<password>", Farm.FARM2),
    FARM2_MATHIAS ("Farm 2 Nina", "farm2nt",	"<password>", Farm.FARM2),

    /**
     * Within Farm 3, Sam sorts before Sam - Charge Only, because a title that is a prefix of
     * another sorts first.
     */
    FARM3_SIMULATION_HOME("Farm 3 Simulation ", "simulation3",	"<password>", Farm.FARM3),
    FARM3_PIETER          ("Farm 3 Alex Home", "a.tester",		"<password>", Farm.FARM3),
    FARM3_PIETER_CHARGE_ONLY ("Farm 3 Alex - Charge Only", "a.tester.charge" ,"<password>", Farm.FARM3),
    FARM3_BART            ("Farm 3 Sam", "stester"		,"<password>", Farm.FARM3),
    FARM3_BART_CHARGE_ONLY("Farm 3 Sam - Charge Only", "smpFreshUser"		,"<password>", Farm.FARM3),
    FARM3_STIJN         ("Farm 3 Lena", "l.tester"	,"<password>", Farm.FARM3),
    FARM3_STIJN_CHARGE_ONLY ("Farm 3 Lena - Charge Only", "l.tester.charge"	,"<password>", Farm.FARM3),
    FARM3_RUDI          ("Farm 3 Paul", "pkuser2"	    ,"<password>", Farm.FARM3),
    FARM3_ANDRE ("Farm 3 Hugo", "hugo"	,"<password>", Farm.FARM3),
    FARM3_MATHIAS ("Farm 3 Nina", "ntester"	,"<password>", Farm.FARM3),
    FARM3_READ_ONLY ("Farm 3 Read Only", "farm3readonly"	,"<password>", Farm.FARM3),

    /**
     * Sorts after every Farm title, since M follows F, and appears only while FARM_MOCK is in
     * enabledFarms.
     */
    MOCKFARM   ("MockFarm", "mock",	"mock", Farm.FARM_MOCK)

}
