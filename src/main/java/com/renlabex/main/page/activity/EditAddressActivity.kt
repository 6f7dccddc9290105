/*
 * Edits one address. It prefills the fields from query parameters on the launching intent's data
 * URI, lets the user flip a "0"/"1" default flag, and offers a country spinner built from the JSON
 * that GetJsonDataUtil returns for address.json. On save it checks the required fields and hands a
 * filled AddressEntity to EditAddressPresenter, which reports back through saveSunccess. In init,
 * initCityData must run before initSelect, because the spinner adapters wrap the lists it fills.
 * isInitSelect is shared between the country button and the spinner listener, so the spinner's
 * first automatic selection does not overwrite the prefilled country. checkPersion,
 * onRequestPermissionsResult and onActivityResult together pick a contact and copy its name and
 * first number into the form.
 */
package com.renlabex.main.page.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.model.box.AddressEntity
import com.renlabex.cms.utils.GetJsonDataUtil
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.contract.EditAddressContract
import com.renlabex.main.page.entity.AddressBean
import com.renlabex.main.page.presenter.EditAddressPresenter

import kotlinx.android.synthetic.main.activity_layout_edit_address.*

import org.json.JSONObject

class EditAddressActivity : BaseActivity(), EditAddressContract.View {

    private var mPresenter: EditAddressPresenter? = null
    /**
     * Rebuilt from scratch on each save that passes validation, then passed to the presenter.
     */
    private var enity: AddressEntity? = null

    /**
     * "0" shows icon_guan and any other value shows icon_kai. init overwrites this with the
     * defaultAddress parameter, so a missing parameter gives "", which shows icon_kai and becomes
     * "0" on the first tap.
     */
    private var defaultAddress = "0"

    /**
     * 国家城市list
     */
    private var addressList = ArrayList<AddressBean>()

    /**
     * 国家list
     */
    private var addressCountryList = ArrayList<String>()

    override fun layoutID(): Int {
        return R.layout.activity_layout_edit_address
    }

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.white))
    }

    override fun init() {

        initCityData()
        initSelect()

        // Each missing parameter or missing data URI falls back to an empty string, so the
        // matching field starts blank.
        var name = intent?.data?.getQueryParameter("username") ?: ""
        var phone = intent?.data?.getQueryParameter("mobile") ?: ""
        var address1 = intent?.data?.getQueryParameter("address") ?: ""
        var address2 = intent?.data?.getQueryParameter("address2") ?: ""
        var province = intent?.data?.getQueryParameter("province") ?: ""
        var city = intent?.data?.getQueryParameter("city") ?: ""
        var country = intent?.data?.getQueryParameter("country") ?: ""
        var id = intent?.data?.getQueryParameter("id") ?: ""
        defaultAddress = intent?.data?.getQueryParameter("defaultAddress") ?: ""

        if(defaultAddress=="0"){
            id_img_moren.setImageResource(R.drawable.icon_guan)
        }else{
            id_img_moren.setImageResource(R.drawable.icon_kai)
        }

        // Toggles only between "0" and "1", and keeps the icon in step with the value that will be
        // saved.
        id_img_moren?.setOnClickListener {
            if(defaultAddress=="0"){
                defaultAddress = "1"
                id_img_moren.setImageResource(R.drawable.icon_kai)
            }else{
                defaultAddress = "0"
                id_img_moren.setImageResource(R.drawable.icon_guan)
            }
        }


        // Clearing the flag before opening the spinner lets the next onItemSelected write the
        // chosen country into id_select_country. From then on, every selection does the same.
        id_select_country.setOnClickListener {
            isInitSelect = false
            id_country_select_spinner.performClick()

        }

        id_edit_name?.setText(name)
        id_edit_phone?.setText(phone)
        id_edit_address1?.setText(address1)
        id_edit_address2?.setText(address2)
        id_edit_province?.setText(province)
        id_select_city?.setText(city)
        id_select_country?.setText(country)

        id_img_back?.setOnClickListener {
            finish()
        }

        mPresenter = EditAddressPresenter(this)

        id_tv_save_address?.setOnClickListener {

            // Fields are checked in this order, and only the first empty one shows a toast. For
            // example, if both name and phone are empty, only the name message appears.
            if(TextUtils.isEmpty(id_edit_name.text.toString())){
                Utils.showToast(AppContext.get(), getString(R.string.Please_fill_in_your_first_name))
            }else if(TextUtils.isEmpty(id_edit_phone.text.toString())){
                Utils.showToast(AppContext.get(), getString(R.string.Please_fill_in_your_phone_number))
            }else if(TextUtils.isEmpty(id_edit_address1.text.toString())){
                Utils.showToast(AppContext.get(), getString(R.string.Please_fill_in_your_address1))
            }else if(TextUtils.isEmpty(id_select_country.text.toString())){
                Utils.showToast(AppContext.get(), getString(R.string.Please_select))
            }else if(TextUtils.isEmpty(id_select_city.text.toString())){
                Utils.showToast(AppContext.get(), getString(R.string.PleaseFillInYourCity))
            }else if(TextUtils.isEmpty(id_edit_province.text.toString())){
                Utils.showToast(AppContext.get(), getString(R.string.PleaseFillInYourProvince))
            }else{
                enity = AddressEntity()

                // Without an id from the intent, the entity is sent with no id set.
                if(!TextUtils.isEmpty(id)){
                    enity?.id = id
                }

                enity?.username = id_edit_name.text.toString().trim()
                enity?.mobile = id_edit_phone.text.toString().trim()
                enity?.address = id_edit_address1.text.toString().trim()
                enity?.address2 = id_edit_address2.text.toString().trim()
                enity?.province = id_edit_province.text.toString().trim()
                enity?.city = id_select_city.text.toString().trim()
                enity?.country = id_select_country.text.toString().trim()
                enity?.defaultAddress = defaultAddress
                mPresenter?.editAddress(enity)
            }
        }
    }

    override fun onClick(v: View) {
    }

    /**
     * Only acts on API 23 and above; below that, nothing happens. Request code 100 is matched in
     * onRequestPermissionsResult, and 0 is matched in onActivityResult.
     */
    fun checkPersion(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,arrayOf(Manifest.permission.READ_CONTACTS), 100)
            }else{
                val uri = Uri.parse("content://contacts/people")

                startActivityForResult(Intent(Intent.ACTION_PICK,uri), 0)

            }
        }
    }

    /**
     * On grant, opens the same contact picker that checkPersion would. On denial, the toast
     * appears only when the system says no rationale should be shown; both operands of the check
     * make the same call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if(requestCode==100){
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val uri = Uri.parse("content://contacts/people")

                startActivityForResult(Intent(Intent.ACTION_PICK,uri), 0)
            } else {
                if ( !(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)
                                &&ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS))) {

                    Toast.makeText(this,"请前往设置界面打开权限", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode==0){

            data?: return   //如果intent为空，直接返回

            var contactData: Uri = data.data!!

            var numbers = getPhoneContacts(contactData)
            // numbers is null when the contact query gave no cursor, and entry 1 is null when no
            // phone row matched; in those cases the field is set to null. Spaces are stripped from
            // the number, so "12 34" becomes "1234".
            id_edit_name.setText(numbers?.get(0))
            id_edit_phone.setText(numbers?.get(1)?.replace(" ",""))

        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 读取所选联系人的名称和第一个电话号码
     */
    private fun getPhoneContacts(uri:Uri):Array<String?>?{
        // Slot 0 holds the display name and slot 1 the first phone number; either can stay null.
        val contact = arrayOfNulls<String>(2)

        val resolver = contentResolver

        val phoneCursor = resolver.query(uri, null, null, null, null)

        if(phoneCursor != null){
            phoneCursor.moveToFirst()

            val  contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            contact[0] = contactName

            val contactId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts._ID))

            // Phone rows are looked up by the picked person's _ID, which the people address gives as a
            // raw contact id, and only the first row is read; a contact with no number has none.
            val phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?", arrayOf(contactId), null)

            if(phones != null && phones.moveToFirst()){
                var phoneNum = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                contact[1] = phoneNum
            }

            if(phones != null){
                phones.close()
            }

            phoneCursor.close()
            return contact
        }

        return null
    }

    /**
     * Called by the presenter once the address is saved; it closes the screen after the toast.
     */
    override fun saveSunccess() {
        Utils.showToast(AppContext.get(),"保存成功")
        finish()
    }



    /**
     * Starts true, so the spinner's first selection callback after the adapter is attached leaves
     * the prefilled country text alone.
     */
    private var isInitSelect = true

    /**
     * 初始化国家城市list  key=国家  value=城市list
     */
    private fun initCityData(){
        // Each top-level key of the JSON is taken as a country name, and its value as an array of
        // city strings. For example, {"A":["x","y"]} adds country "A" with cities [x, y].
        val countryCitys = GetJsonDataUtil().getJson(this,"address.json")

        /**
         * 获取json里面的key，取得国家键值对
         */
        val objectCountry = JSONObject(countryCitys)

        /**
         * 获取key的iterator集合
         */
        val iterator = objectCountry.keys()

        // Countries and AddressBean entries are appended in the same iteration, so index i in
        // addressCountryList and addressList refers to the same country. The spinner relies on
        // that pairing.
        while (iterator.hasNext()){
            val iteratorKey = iterator.next()

            /**
             * 得到JSONArray 按key获取城市JSONArray
             */
            val cityArr = objectCountry.optJSONArray(iteratorKey)

            // A key whose value is not a JSON array yields an empty city list rather than an
            // error.
            val addressBean = AddressBean()

            /**
             *城市list
             */
            val cityList = ArrayList<String>(cityArr?.length()?:0)

            /**
             * 获取城市list
             */
            if(cityArr != null && cityArr.length()>0){
                for(i in 0 until cityArr.length()){
                    cityList.add(cityArr.getString(i))
                }
            }

            addressBean.country  = iteratorKey
            addressBean.cityLis = cityList

            /**
             * 国家集合
             */
            addressCountryList.add(iteratorKey)

            addressList.add(addressBean)
        }
    }

    /**
     * The adapter wraps addressCountryList itself, so spinner position n maps straight to
     * addressList[n] in the listener.
     */
    private fun initSelect(){
        val adapterCountry = ArrayAdapter(this,android.R.layout.simple_spinner_item, addressCountryList)

        adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        id_country_select_spinner.adapter = adapterCountry

        id_country_select_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // Besides updating the country text, every selection, including the automatic first
            // one, rebuilds the city spinner for that country.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d("wxw"," 1select")

                if(!isInitSelect){
                    id_select_country?.setText(addressCountryList[position])
                }

                // initCityData always assigns a list here, so this branch is taken even for a
                // country with no cities, which gives an empty city spinner.
                if(addressList[position].cityLis != null){
                    initCitySelect(addressList[position].cityLis!!)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Log.d("wxw"," 2select")
            }

        }

    }

    /**
     * 初始化切换城市数据
     */
    private fun initCitySelect(cityList:ArrayList<String>){
        // A new adapter and listener replace the old ones on every country change. Picking a city
        // writes nothing back to the form, so id_select_city keeps whatever the user typed or the
        // intent supplied.
        val adapterCity = ArrayAdapter(this,android.R.layout.simple_spinner_item, cityList)

        adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        id_city_select_spinner.adapter = adapterCity

        id_city_select_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(!isInitSelect){
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

    }
}
