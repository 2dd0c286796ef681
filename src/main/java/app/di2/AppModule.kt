/*
 * Registers the application in the module passed to invoke: one singleton definition whose lambda
 * returns the stored context cast to Application, plus a second map entry keyed by Context::class
 * under the same root qualifier.
 */
package app.di2

import android.app.Application
import android.content.Context
import com.garvatia.aino.MainApplication

class AppModule(application: MainApplication) : (ki.a_2) -> Unit {
    val application: Context = application

    override fun invoke(module: ki.a_2) {
        val context = this.application
        // Provide the application as a singleton that is also bound to Context.
        val definition: oi.a_2.(li.a_2) -> Application = {
            context as Application
        }
        val rootQualifier = ni.b_2.c
        val beanDefinition = gi.a_2(rootQualifier, Application::class, definition, gi.c_2.Singleton)
        val factory = a3.d_2.g(beanDefinition, module)
        if (module.a) {
            module.c.add(factory)
        }
        beanDefinition.f = oc.t_2.A0(Context::class, beanDefinition.f)
        val mapping = ec.a_2.q(Context::class, null, rootQualifier)
        // Both keys lead to the same factory object.
        module.d.put(mapping, factory)
    }

}
