/*
 * Builds the fixed list of rows for the contact-support screen: a header, a message paragraph,
 * then website, email and phone rows in that order, each only when the organisation supplies a
 * non-empty value. Each row's method calls back into the listener with its own value. The list is
 * filled once at construction, and the organisation is not kept, so later changes to it do not
 * show.
 */
package com.valretro.app.viewmodel.contactsupport

import com.valretro.app.R
import com.valretro.app.callableUrl
import com.valretro.app.fragment.logged.profileoptions.ContactSupportListener
import com.valretro.app.model.OrganizationModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

class ContactSupportViewModel(

        val listener: ContactSupportListener,

        organisation: OrganizationModel? = null

): BaseProgressViewModel() {

    /**
     * With a null organisation only the header and paragraph rows are present.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init { run {

        items.add(GeneralBigHeaderItemViewModel(titleResId = R.string.contact_support_title))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.contact_support_message))

        // The website goes through callableUrl before reaching the listener, while email and phone
        // below are passed on unchanged.
        organisation?.supportWebsite?.let { url -> if(url.isNotEmpty()) { // a non-empty website
            items.add(GeneralItemViewModel(

                titleResId = R.string.contact_support_website,
                iconResId = R.drawable.ic_internet,

                method = { listener.onGotoWebsite(url.callableUrl()) }
            ))
        } }

        organisation?.supportEmailAddress?.let { email -> if(email.isNotEmpty()) { // a non-empty email
            items.add(GeneralItemViewModel(

                title = email,
                iconResId = R.drawable.ic_mail,

                method = { listener.onGotoEmail(email) }
            ))
        } }

        organisation?.supportPhoneNumber?.let { phone -> if(phone.isNotEmpty()) { // a non-empty phone
            items.add(GeneralItemViewModel(

                title = phone,
                iconResId = R.drawable.ic_telephone,

                method = { listener.onGotoPhone(phone) }
            ))
        } }
    } }
}
