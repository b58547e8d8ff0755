// Stand-in for kotlinx.coroutines 0.2x (kotlinx.coroutines.experimental): the app uses CoroutineScope only as a type.
package kotlinx.coroutines.experimental

interface CoroutineScope
