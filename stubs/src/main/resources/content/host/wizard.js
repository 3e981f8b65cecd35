// Posts the wizard form as JSON (checkboxes as booleans) and follows the answer's location, or shows its message.
document.addEventListener('DOMContentLoaded', function() {
	var form = document.getElementById('wizardForm');
	form.addEventListener('submit', function(e) {
		e.preventDefault();
		var data = {};
		form.querySelectorAll('[name]').forEach(function(el) {
			if(el.type === 'checkbox') data[el.name] = el.checked;
			else if(el.value !== '') data[el.name] = el.value;
		});
		fetch(form.dataset.action, { method: 'POST', headers: { 'Content-Type': 'application/json' }, body: JSON.stringify(data) })
			.then(function(r) { return r.json(); })
			.then(function(s) {
				if(s.success) window.location = s.location;
				else document.getElementById('wizardError').textContent = s.message;
			});
	});
});
