package valrarix._engine30;

import static org.junit.Assert.assertArrayEquals;

import android.opengl.GLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GlesStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesStandIn.class)
public class RenderContextTest
{
	/** A program that has the given uniforms. */
	private static AttribBinder program(String uniforms)
	{
		int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		GLES20.glShaderSource(vs, uniforms);
		return new AttribBinder(vs, GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER));
	}

	/** The model-view matrix and its inverse are the camera's view times the model. */
	private static void assertModelView(RenderContext re, Camera camera, Matrix model)
	{
		Matrix modelView = new Matrix();
		Matrix.multiply(modelView, camera.getViewMatrix(), model);
		Matrix inverse = new Matrix();
		Matrix.invert(inverse, modelView);
		assertArrayEquals(modelView.m, re.modelView.m, 1e-4f);
		assertArrayEquals(inverse.m, re.invModelView.m, 1e-4f);
	}

	@Test
	public void modelViewMatricesFollowModelAndCamera()
	{
		RenderContext re = new RenderContext(null);
		Camera camera = new Camera(1);
		camera.setPosition(0, 0, 5);
		re.setTransform(camera);
		Matrix model = new Matrix();
		model.translate(1, 2, 3);
		re.translate(1, 2, 3);

		// a program with the inverse and not the model-view itself
		re.setProgram(program("uniform mat4 u_mtx_modelview_inv;"));
		re.updateUniforms();
		assertModelView(re, camera, model);

		// the camera moves, the model stays
		camera.setPosition(0, 0, 10);
		re.setProgram(program("uniform mat4 u_mtx_modelview; uniform mat4 u_mtx_modelview_inv;"));
		re.updateUniforms();
		assertModelView(re, camera, model);
	}
}
