package com.valretro.app.coordinator.logged.automations
